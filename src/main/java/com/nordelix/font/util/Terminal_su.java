/*
 * Runs one shell command through su by writing it, followed by exit, to su's standard input, then
 * waits for su's exit code.
 */
package com.nordelix.font.util;

import java.io.OutputStream;

public class Terminal_su {

	/**
	 * 以root身份执行命令
	 * 
	 * @return su的退出码, su无法运行时为-1
	 */
	public static int RootCommand(String command) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			OutputStream os = process.getOutputStream();
			// The trailing exit ends the su shell after the command, so waitFor can return.
			os.write((command + "\nexit\n").getBytes("utf-8"));
			os.flush();
			os.close();
			return process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (process != null) {
				// destroy runs on every path, including after a successful waitFor.
				process.destroy();
			}
		}
	}
}
