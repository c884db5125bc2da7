/*
 * Starts ViewPagerActivity with native graphics and waits for the online list to load, then
 * switches to tab 1. It draws frames until the pager has scrolled one page, saves the window as a
 * PNG and prints the text of each visible TextView.
 */
package com.nordelix.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher as Android would start it, on the host set-up the tests share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppHost {

	@Test
	public void start() throws Exception {
		ViewPagerActivity activity = Robolectric.setupActivity(ViewPagerActivity.class);
		ExpandableListView list = (ExpandableListView) activity.getLocalActivityManager()
				.getActivity("MainActivity").findViewById(R.id.listview);
		await(() -> list.isGroupExpanded(0));
		((TabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(1);
		// Sizes the bitmap to the window, which has been laid out by setupActivity.
		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		// the host draws no frames by itself: draw them until the pager has scrolled to the list
		await(() -> {
			window.draw(new Canvas(picture));
			// Page 1 is fully in view when scrollX equals one pager width, which is page index 1
			// times the width.
			return ViewPagerActivity.pager.getScrollX() == ViewPagerActivity.pager.getWidth();
		});
		window.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/start.png");
		// PNG is lossless, so the quality value does not change the output.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		print(window);
		System.out.println("picture: target/start.png");
	}

	private static void print(View view) {
		// getGlobalVisibleRect is false for views outside the visible area, so only text on screen
		// is printed, depth-first in child order.
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
