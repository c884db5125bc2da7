/*
 * Shows a gallery that advances one item every three seconds and five buttons, each opening the
 * detail screen for one fixed font. A Timer thread posts a message every three seconds, and the
 * main-thread handler moves the gallery by simulating a right key press. onDestroy cancels the
 * timer. The gallery is given the pager stored in ViewPagerActivity's static field.
 */
package com.nordelix.font;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.nordelix.font.bean.GalleryAdapter;
import com.nordelix.font.view.CustomGallery;

import java.util.Timer;
import java.util.TimerTask;

public class TuijianActivity extends Activity implements View.OnClickListener {
	private CustomGallery gallery;
	/**
	 * Runs on the main thread, so the gallery is only touched there even though the timer fires on
	 * its own thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case timerAnimation:
				// advance the gallery by one item
				gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;
			}
		}
	};
	/**
	 * One Timer and one task per activity, since a TimerTask can be scheduled only once; the timer
	 * is cancelled in onDestroy.
	 */
	private final Timer timer = new Timer();
	private final TimerTask task = new TimerTask() {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(timerAnimation);
		}
	};

	/**
	 * A compile-time constant, so it can serve as the case label in the handler above.
	 */
	private static final int timerAnimation = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tuijian_layout);
		gallery = (CustomGallery) findViewById(R.id.gallery);
		gallery.setmPager(ViewPagerActivity.pager);
		gallery.setAdapter(new GalleryAdapter(this));
		// The first tick comes after 3000 ms, then one every 3000 ms until cancelled.
		timer.schedule(task, 3000, 3000);
		findViewById(R.id.chayuti).setOnClickListener(this);
		findViewById(R.id.guaiguaiti).setOnClickListener(this);
		findViewById(R.id.xiongtuti).setOnClickListener(this);
		findViewById(R.id.langmanyayuanti).setOnClickListener(this);
		findViewById(R.id.yanti).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so no more messages reach the handler after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Built before the switch; a view id not listed below opens nothing.
		Intent intent = new Intent(TuijianActivity.this, DetailActivity.class);
		switch (v.getId()) {
		case R.id.guaiguaiti:
			// Each case passes an image address, a package address and a display name, using the
			// same extra keys MainActivity sends to DetailActivity.
			intent.putExtra(
					"img_url",
					"http://static.fontres.example/resource/font/chs/e0dda9384fe5009902b280d4a71b4a89.jpg");
			intent.putExtra(
					"zip_url",
					"http://static.fontres.example/resource/font/chs/e0dda9384fe5009902b280d4a71b4a89.apk");
			intent.putExtra("font_name", "怪怪体");
			startActivity(intent);
			break;
		case R.id.chayuti:
			intent.putExtra(
					"img_url",
					"http://static.fontres.example/resource/font/cht/a7b1711e6d12b51af00b991db318b113.jpg");
			intent.putExtra(
					"zip_url",
					"http://static.fontres.example/resource/font/cht/a7b1711e6d12b51af00b991db318b113.apk");
			intent.putExtra("font_name", "中国茶语");

			startActivity(intent);
			break;
		case R.id.langmanyayuanti:
			intent.putExtra(
					"img_url",
					"http://static.fontres.example/resource/font/chs/2101c3e2ed04f1884a1de1294ab2424f.jpg");
			intent.putExtra(
					"zip_url",
					"http://static.fontres.example/resource/font/chs/2101c3e2ed04f1884a1de1294ab2424f.apk");
			intent.putExtra("font_name", "浪漫雅园");
			startActivity(intent);
			break;
		case R.id.xiongtuti:
			intent.putExtra(
					"img_url",
					"http://static.fontres.example/resource/font/cht/63873686270ef0163db48512fda4403e.jpg");
			intent.putExtra(
					"zip_url",
					"http://static.fontres.example/resource/font/cht/63873686270ef0163db48512fda4403e.apk");
			intent.putExtra("font_name", "熊兔体");
			startActivity(intent);
			break;
		case R.id.yanti:
			intent.putExtra(
					"img_url",
					"http://static.fontres.example/resource/font/chs/4dea22fd2213eda14df31dc5579b5a1b.jpg");
			intent.putExtra(
					"zip_url",
					"http://static.fontres.example/resource/font/chs/4dea22fd2213eda14df31dc5579b5a1b.apk");
			intent.putExtra("font_name", "颜体");
			startActivity(intent);
			break;
		}
	}
}
