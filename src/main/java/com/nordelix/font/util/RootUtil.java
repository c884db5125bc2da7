/*
 * Reports root as 1 when su runs id and exits with 0.
 */
package com.nordelix.font.util;

public class RootUtil {

	/**
	 * @return 1 手机已root, 0 没有root
	 */
	public static int getRoot() {
		return Terminal_su.RootCommand("id") == 0 ? 1 : 0;
	}
}
