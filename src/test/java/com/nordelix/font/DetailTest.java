/*
 * Robolectric tests of DetailActivity's install button, using the intent extras zip_url, img_url
 * and font_name and the host set-up from AppHost. Each test opens the screen with open, clicks the
 * button and waits with await for the result on the main looper. The cases cover preview caching,
 * a rooted install that writes su commands to the log, the dialog offered without root, the
 * flipfont hand-off to the package installer, failed and font-less downloads, and restoring the
 * backup. Tests that need root set Utils.isroot before opening the screen, because AppHost resets
 * it to false before each test.
 */
package com.nordelix.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nordelix.font.util.SDcardUtils;
import com.nordelix.font.util.Utils;

import fontserver.FontServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class DetailTest extends AppHost {
	/**
	 * The server path without a suffix; openYan appends .apk for the package and .jpg for the
	 * preview.
	 */
	static final String YAN = "http://static.fontres.example/resource/font/chs/4dea22fd2213eda14df31dc5579b5a1b";
	/**
	 * The folder named by a shorter prefix of the same name, where the tests expect the cached
	 * preview and the extracted font.ttf.
	 */
	static final File YAN_DIR = new File(FONTS, "4dea22fd2213eda14df31dc5579");
	static final File YAN_APK = new File(FONTS, "4dea22fd2213eda14df31dc5579b5a1b.apk");

	static ActivityController<DetailActivity> open(String zip, String img) {
		Intent intent = new Intent().putExtra("zip_url", zip).putExtra("img_url", img).putExtra("font_name", "颜体");
		// setup drives the activity through create, start and resume, so the screen is live when
		// returned.
		return Robolectric.buildActivity(DetailActivity.class, intent).setup();
	}

	static DetailActivity openYan() {
		return open(YAN + ".apk", YAN + ".jpg").get();
	}

	static Button button(DetailActivity activity) {
		return (Button) activity.findViewById(R.id.yijiananzhuang);
	}

	static int previewWidth(DetailActivity activity) {
		// Reads the decoded bitmap's own width, which does not depend on how the ImageView scales
		// it.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.zitiyulan)).getDrawable()).getBitmap().getWidth();
	}

	/** On a 480 by 800 portrait phone the 240 pixel wide preview is shown as it is, from the server and from the cache. */
	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void downloadsThePreviewOnceThenReadsItsCache() throws Exception {
		DetailActivity activity = openYan();
		await(() -> activity.findViewById(R.id.zitiyulan).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		assertEquals(240, previewWidth(activity));
		// The cached preview is the folder name plus .jpg inside that folder.
		assertTrue(new File(YAN_DIR, YAN_DIR.getName() + ".jpg").length() > 0);
		// Pointing the proxy at port 1 puts the server out of reach, so the second screen can only
		// get its preview from the cache.
		System.setProperty("http.proxyPort", "1");
		DetailActivity again = openYan();
		await(() -> again.findViewById(R.id.zitiyulan).getVisibility() == View.VISIBLE);
		assertEquals(240, previewWidth(again));
	}

	@Test
	public void rootedInstallBacksUpAndReplacesTheSystemFontThenReboots() throws Exception {
		Utils.isroot = true;
		DetailActivity activity = openYan();
		button(activity).performClick();
		// reboot is the last command expected in the su log, so waiting for it means the install
		// commands are all written.
		await(() -> suLog().contains("reboot"));
		String ttf = new File(YAN_DIR, "font.ttf").getPath();
		assertTrue(new File(ttf).length() > 0);
		String log = suLog();
		// The factory font is copied into backupfont under FONTS before the new font replaces it.
		assertTrue(log.contains("cat /system/fonts/DroidSansFallback.ttf > '" + FONTS + "/backupfont/DroidSansFallback.ttf'"));
		assertTrue(log.contains("cat '" + ttf + "' > /system/fonts/DroidSansFallback.ttf;"));
		assertTrue(((ProgressBar) activity.findViewById(R.id.dwon_progress)).getProgress() > 50);
		// The button text is set after the commands, so a separate wait is needed for it.
		await(() -> button(activity).getText().toString().equals("安装成功,正准备重启..."));
	}

	@Test
	public void withoutRootOffersTheRootToolWhichDownloadsAndInstalls() throws Exception {
		DetailActivity first = openYan();
		button(first).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Without root, the button already shows the failure text while the dialog is open.
		assertEquals("安装字体失败，没有root权限。", button(first).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A second screen reaches the same dialog; its R.id.uninstall button starts the root tool
		// download, shows a loading dialog and then the installer, with no su command logged.
		DetailActivity second = openYan();
		button(second).performClick();
		await(() -> ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.uninstall).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_loadingmsg) != null);
		Intent installer = started(second);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(new File(FONTS.getParent(), "rootdashi.apk")), installer.getData());
		assertEquals("", suLog());
	}

	@Test
	public void flipFontHandsThePackageToTheInstallerThenOpensTheFontList() throws Exception {
		File settings = new File("target/settings");
		// Builds a settings package that declares the flipfont activity; registering it below
		// leads the click to the installer path instead of su.
		FontServer.apk(settings, "com.android.settings", "Settings",
				"<activity android:name=\"com.android.settings.flipfont.FontListProgressActivity\"/>", false);
		PackageInfo settingsInfo = new PackageInfo();
		settingsInfo.packageName = "com.android.settings";
		settingsInfo.applicationInfo = new ApplicationInfo();
		settingsInfo.applicationInfo.packageName = "com.android.settings";
		settingsInfo.applicationInfo.sourceDir = new File(settings, "package.apk").getAbsolutePath();
		ActivityController<DetailActivity> controller = open(YAN + ".apk", YAN + ".jpg");
		DetailActivity activity = controller.get();
		shadowOf(activity.getPackageManager()).installPackage(settingsInfo);
		button(activity).performClick();
		Intent installer = started(activity);
		assertEquals(Uri.fromFile(YAN_APK), installer.getData());
		assertFalse(Utils.getReceiver(activity, YAN_APK.getPath()));
		PackageInfo font = new PackageInfo();
		font.packageName = "com.fontpack.yan";
		shadowOf(activity.getPackageManager()).installPackage(font);
		// Pausing and resuming makes the screen check again, and with com.fontpack.yan now
		// installed it opens the flipfont font list.
		controller.pause().resume();
		Intent fontList = started(activity);
		assertEquals("com.android.settings.flipfont.FontListProgressActivity", fontList.getComponent().getClassName());
		assertEquals("", suLog());
	}

	@Test
	public void aFailedDownloadSaysSoAndCanBeTriedAgain() throws Exception {
		// Changing part of the name gives a URL the server has no package for, so the download
		// fails.
		DetailActivity activity = open(YAN.replace("4dea", "0000") + ".apk", YAN + ".jpg").get();
		button(activity).performClick();
		await(() -> button(activity).getText().toString().equals("安装字体失败..."));
		// isrunning is false again after the failure, which is what lets the button be clicked
		// once more.
		assertFalse(activity.isrunning);
	}

	@Test
	public void aPackageWithoutAFontFailsWithoutRootCommands() throws Exception {
		Utils.isroot = true;
		// Builds a package with no font; the UnZip check confirms it contains no .ttf before it is
		// used.
		FontServer.apk(new File("target/nofont"), "com.fontpack.empty", "empty", "", false);
		FONTS.mkdirs();
		// The empty package is placed at YAN_APK; the click that follows fails and logs no su
		// command.
		Files.copy(new File("target/nofont/package.apk").toPath(), YAN_APK.toPath());
		assertEquals("", SDcardUtils.UnZip(YAN_APK.getPath(), FONTS.getPath()));
		DetailActivity activity = openYan();
		button(activity).performClick();
		await(() -> button(activity).getText().toString().equals("安装字体失败..."));
		assertEquals("", suLog());
	}

	@Test
	public void theFactoryFontIsRestoredFromItsBackup() throws Exception {
		Utils.isroot = true;
		// The value 1 for both URLs makes the button restore the backed-up factory font.
		DetailActivity activity = open("1", "1").get();
		button(activity).performClick();
		await(() -> suLog().contains("reboot"));
		assertTrue(suLog().contains("cat '" + FONTS + "/backupfont/DroidSansFallback.ttf' > /system/fonts/DroidSansFallback.ttf;"));
	}
}
