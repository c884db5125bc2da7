/*
 * Checks KuoZhangActivity's two tool buttons. With no tool installed, confirming the dialog ends
 * in an installer intent for the downloaded clearmaster.apk. Once the package manager has a
 * launcher activity for com.opda.actionpoint, the other button starts that activity.
 */
package com.nordelix.font;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class KuoZhangTest extends AppHost {

	@Test
	public void aMissingToolIsDownloadedAndInstalledAnInstalledOneLaunched() throws Exception {
		KuoZhangActivity activity = Robolectric.setupActivity(KuoZhangActivity.class);
		activity.findViewById(R.id.yijianqingli).performClick();
		// The dialog's R.id.uninstall button confirms the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.uninstall).performClick();
		Intent installer = started(activity);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(new File(FONTS.getParent(), "clearmaster.apk")), installer.getData());

		ComponentName tool = new ComponentName("com.opda.actionpoint", "com.opda.actionpoint.Main");
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		// Registering the activity with a MAIN and LAUNCHER filter makes it resolve as the
		// package's launch activity.
		packages.addActivityIfNotPresent(tool);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(tool, launcher);
		activity.findViewById(R.id.xiaobaidian).performClick();
		assertEquals(tool, shadowOf(activity).getNextStartedActivity().getComponent());
	}
}
