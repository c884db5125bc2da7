/*
 * Receives ThemeDownload's percent progress, final file path or failure, on its worker thread.
 */
package com.nordelix.font.http;

public interface ThemeDownloadListener {

	public void progress(int progress);
	
	public void finish(String filepath);
	
	public void error();
}
