/*
 * Stand-in for the analytics SDK's MobclickAgent: the SDK is not served by any registry here,
 * so this keeps the app's calls working and reports nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
