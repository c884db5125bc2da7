/*
 * Shows five buttons, each tied to one external Android package: a tap asks the PackageManager
 * whether that package is installed and, if so, starts its launcher activity through runapp,
 * otherwise opens a prompt dialog offering a download. Choosing download replaces the prompt with
 * a non-cancelable progress dialog and starts a ThemeDownload. Its listener posts percentages to
 * the main-thread handler, which writes them into the progress text. On finish it dismisses the
 * dialog and passes the saved file to install, which asks the system package installer to open it.
 * The dialog field is shared by the prompt and the progress dialog, so each dismiss acts on
 * whichever dialog was assigned last.
 */
package com.nordelix.font;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nordelix.font.http.ThemeDownload;
import com.nordelix.font.http.ThemeDownloadListener;
import com.nordelix.font.util.Constants;
import com.nordelix.font.util.SDcardUtils;

import java.io.File;
import java.util.List;

public class KuoZhangActivity extends Activity implements View.OnClickListener {

	/**
	 * Runs on the thread that created the activity, so progress values sent from the download
	 * listener are applied to the view here; only what 20 is acted on, and obj carries the
	 * percentage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 20:
				// id_tv_loadingmsg is assigned only when the progress dialog is built, so this
				// case relies on that dialog having been created before the first progress message
				// arrives.
				id_tv_loadingmsg.setText("正在下载..." + msg.obj + "%");
			}
		};
	};
	/**
	 * Reset to 0 by install; onClick declares a local boolean with the same name, so the installed
	 * checks there read and write the local, not this field.
	 */
	public int chajian_install = 0;
	/**
	 * Holds the dialog currently in use: first the download prompt, then the progress dialog that
	 * replaces it.
	 */
	Dialog dialog = null;
	private TextView id_tv_loadingmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kuozhang_activity);
		findViewById(R.id.rootdashi).setOnClickListener(this);
		findViewById(R.id.shuajizhuanjia).setOnClickListener(this);
		findViewById(R.id.xiaobaidian).setOnClickListener(this);
		findViewById(R.id.yijianqingli).setOnClickListener(this);
		findViewById(R.id.yanjizhushou).setOnClickListener(this);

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

	/**
	 * Scans every activity that answers MAIN with the LAUNCHER category, compares package names
	 * without regard to case, and starts the first match; any exception is printed and swallowed,
	 * so a failed launch leaves the user on this screen.
	 */
	private void runapp(String packageName) {
		try {
			final Intent intentMain = new Intent(Intent.ACTION_MAIN, null);
			intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
			final List<ResolveInfo> appList = getPackageManager().queryIntentActivities(intentMain, 0);

			String className = null;
			for (ResolveInfo ri : appList) {

				if (ri.activityInfo.packageName.equalsIgnoreCase(packageName)) {
					className = ri.activityInfo.name;
					break;
				}
			}
			// no launcher activity for this package
			if (className == null) {
				return;
			}

			// The explicit component plus NEW_TASK and RESET_TASK_IF_NEEDED opens the other app as
			// the home screen would, letting the system reset an existing task of that app.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			ComponentName cn = new ComponentName(packageName, className);

			intent.setComponent(cn);

			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every button follows the same steps with its own package name, prompt text and download
	 * address: a package that is not installed makes getPackageInfo throw NameNotFoundException,
	 * which is caught and treated as not installed.
	 */
	@Override
	public void onClick(View v) {
		PackageManager pm = getPackageManager();
		boolean chajian_install;
		PackageInfo info;
		switch (v.getId()) {
		case R.id.rootdashi:
			try {
				info = pm.getPackageInfo("com.nordelix.root", 0);
				if (info != null) {
					chajian_install = true;
				} else {
					chajian_install = false;
				}
			} catch (PackageManager.NameNotFoundException e1) {
				chajian_install = false;
				e1.printStackTrace();
			}
			if (chajian_install) {
				runapp("com.nordelix.root");

			} else {
				showinstallRootDialog("提示", "一键root大师:一键root中的旗舰品牌、一键root大师的升级版，秒杀所有同类软件。",
						"http://static.fontapp.example/app/rootdashi.apk");
			}
			break;
		case R.id.shuajizhuanjia:
			try {
				info = pm.getPackageInfo("cn.com.opda.android.update", 0);
				if (info != null) {
					chajian_install = true;
				} else {
					chajian_install = false;
				}
			} catch (PackageManager.NameNotFoundException e1) {
				chajian_install = false;
				e1.printStackTrace();
			}
			if (chajian_install) {
				runapp("cn.com.opda.android.update");
			} else {
				showinstallRootDialog("提示", "卓大师刷机专家:史上最牛的刷机工具，让刷机成为一种习惯。",
						"http://static.fontapp.example/app/zds_flash.apk");
			}
			break;
		case R.id.xiaobaidian:
			try {
				info = pm.getPackageInfo("com.opda.actionpoint", 0);
				if (info != null) {
					chajian_install = true;
				} else {
					chajian_install = false;
				}
			} catch (PackageManager.NameNotFoundException e1) {
				chajian_install = false;
				e1.printStackTrace();
			}
			if (chajian_install) {
				runapp("com.opda.actionpoint");
			} else {
				showinstallRootDialog("提示", "超级小白点:瞬间让手机变成iphone范儿，集成多款实用工具的超级工具箱.",
						"http://static.fontapp.example/app/actionpoint.apk");
			}
			break;
		case R.id.yijianqingli:
			try {
				info = pm.getPackageInfo("cn.com.opda.android.clearmaster", 0);
				if (info != null) {
					chajian_install = true;
				} else {
					chajian_install = false;
				}
			} catch (PackageManager.NameNotFoundException e1) {
				chajian_install = false;
				e1.printStackTrace();
			}
			if (chajian_install) {
				runapp("cn.com.opda.android.clearmaster");
			} else {
				showinstallRootDialog("提示", "一键清理:Android上第一款深度清理软件，让手机垃圾无处遁形。",
						"http://static.fontapp.example/app/clearmaster.apk");
			}
			break;
		case R.id.yanjizhushou:
			try {
				info = pm.getPackageInfo("com.opda.checkoutdevice", 0);
				if (info != null) {
					chajian_install = true;
				} else {
					chajian_install = false;
				}
			} catch (PackageManager.NameNotFoundException e1) {
				chajian_install = false;
				e1.printStackTrace();
			}
			if (chajian_install) {
				runapp("com.opda.checkoutdevice");
			} else {
				showinstallRootDialog("提示", "卓大师验机助手:买卖手机必备交易参考软件，非常实用的一款软件。卓大师荣誉出品。",
						"http://static.fontapp.example/app/checkoutdevice.apk");
			}

			break;
		}
	}

	/**
	 * 安装apk
	 * 
	 * @param apkpath
	 */
	private void install(String apkpath) {
		chajian_install = 0;
		Intent intent = new Intent();
		// NEW_TASK lets the installer activity start in a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// Nothing happens when the file is missing or the path is relative; the installer is
		// opened only for an existing absolute path.
		File file = new File(apkpath);
		if (file.exists() && file.isAbsolute()) {
			intent.setDataAndType(Uri.fromFile(file),
			"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	/**
	 * Reuses the uninstall_dialog layout for the prompt and relabels its buttons as download and
	 * cancel; url is read only when download is pressed.
	 */
	private void showinstallRootDialog(String title, String message, final String url) {

		dialog = new Dialog(KuoZhangActivity.this, R.style.MyDialog);
		View dialog_view = View.inflate(KuoZhangActivity.this, R.layout.uninstall_dialog, null);
		dialog.setContentView(dialog_view);
		TextView message_txt = (TextView) dialog_view.findViewById(R.id.message);
		TextView title_txt = (TextView) dialog_view.findViewById(R.id.title);
		title_txt.setText(title);
		Button download = (Button) dialog_view.findViewById(R.id.uninstall);
		download.setText("下载");
		message_txt.setText(message);
		Button cancel = (Button) dialog_view.findViewById(R.id.cancel);
		cancel.setText("取消");
		download.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt is dismissed before the field is reassigned, so the finish and error
				// callbacks below dismiss the progress dialog rather than the prompt.
				dialog.dismiss();
				dialog = new Dialog(KuoZhangActivity.this, R.style.MyDialog);
				View dialog_view = View.inflate(KuoZhangActivity.this, R.layout.customprogressdialog, null);
				dialog.setContentView(dialog_view);
				id_tv_loadingmsg = (TextView) dialog_view.findViewById(R.id.id_tv_loadingmsg);
				id_tv_loadingmsg.setText("正在下载....");
				// Not cancelable, so back cannot close it while the download runs; only the finish
				// or error callback removes it.
				dialog.setCancelable(false);
				dialog.show();
				ThemeDownload down = new ThemeDownload(new ThemeDownloadListener() {
					@Override
					public void progress(int progress) {
						// The value is boxed into obj and handed to the handler, which updates the
						// text on its own thread; for progress 42 the label reads 正在下载...42%.
						Message msg = new Message();
						msg.obj = progress;
						msg.what = 20;
						handler.sendMessage(msg);
					}
					@Override
					public void finish(String apkPath) {
						dialog.dismiss();
						install(apkPath);
					}
					@Override
					public void error() {
						dialog.dismiss();
						handler.sendEmptyMessage(1);
					}
				});
				// Saves to Constants.SDPATH when external storage is mounted, otherwise to the
				// app's private files directory.
				if (SDcardUtils.isSDCardMounted()) {
					down.download(url, Constants.SDPATH);
				} else {
					down.download(url, getFilesDir().getAbsolutePath());
				}
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

}
