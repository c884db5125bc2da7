/*
 * Static wrappers over android.util.Log for four levels. Each appends "" to turn any object, null
 * included, into text, and nothing is logged while EnableLog stays false.
 */
package com.nordelix.font.http;

import android.util.Log;

public class DLog {

	private static boolean EnableLog = false;

	public static void v(String tag, Object content) {
		if (EnableLog) {
			Log.v(tag, content + "");
		}
	}

	public static void e(String tag, Object content) {
		if (EnableLog) {
			Log.e(tag, content + "");
		}
	}

	public static void d(String tag, Object content) {
		if (EnableLog) {
			Log.d(tag, content + "");
		}
	}
	
	public static void i(String tag, Object content) {
		if (EnableLog) {
			Log.i(tag, content + "");
		}
	}
}
