/*
 * Stand-in for the update SDK's UmengUpdateAgent: the SDK is not served by any registry here,
 * and its update service can't be reached, so this one always finds no update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
