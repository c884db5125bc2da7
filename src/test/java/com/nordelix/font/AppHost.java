package com.nordelix.font;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.nordelix.font.util.Constants;
import com.nordelix.font.util.Utils;

import fontserver.FontServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** The host's part, shared by the tests and the start: font server, SD card, root shell log, sandbox flag. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppHost.RealTabHost.class, AppHost.RealTabSpec.class })
public abstract class AppHost {
	static final File SU_LOG = new File(System.getenv("SU_LOG"));
	static final File FONTS = new File(Constants.SDPATH, "zhiqufont");

	/** Robolectric's own TabHost shadows keep the tabs out of the TabWidget; with these the real TabHost runs. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Before
	public void setUpHost() throws Exception {
		FontServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		delete(FONTS);
		FONTS.getParentFile().mkdirs();
		SU_LOG.delete();
		Utils.isroot = false;
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	static String suLog() {
		try {
			return new String(Files.readAllBytes(SU_LOG.toPath()), "utf-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** The next activity that the given one starts, waiting for the app's threads to start it. */
	static Intent started(Activity activity) throws Exception {
		Intent[] intent = new Intent[1];
		await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	/**
	 * Runs the main looper until the condition holds, as the app's threads hand their results to it. The
	 * clock moves on with real time and a bounded number of tasks run each step, since an animation that
	 * posts itself again would otherwise run forever on a clock that stands still.
	 */
	static void await(BooleanSupplier done) throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		boolean ok = done.getAsBoolean();
		for (int i = 0; i < 1500 && !ok; i++) {
			Thread.sleep(20);
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			for (int task = 0; task < 100 && !main.isIdle(); task++) {
				main.runOneTask();
			}
			ok = done.getAsBoolean();
		}
		assertTrue(ok);
	}
}
