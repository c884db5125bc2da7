/*
 * Downloads a file over HTTP on a new thread and reports progress, completion or failure to a
 * ThemeDownloadListener, so those callbacks run off the calling thread. It also separately pulls a
 * direct download link out of a fetched share page. download writes into a .temp file beside the
 * target and renames it only when the byte count matches the reported length, so a partial
 * download is never given the final name. setThemeName must be called before download to replace
 * the file name taken from the URL.
 */
package com.nordelix.font.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ThemeDownload {

	public ThemeDownloadListener mThemeDownloadListener;
	private String themeName;

	public ThemeDownload(ThemeDownloadListener mThemeDownloadListener) {
		this.mThemeDownloadListener = mThemeDownloadListener;
	}
	/**
	 * Returns null when url is null or empty, but "" when a non-empty url yields no link; any
	 * extracted link that lacks the text "baidu" is discarded.
	 */
	public static String GetActualDownloadURLOnBaidu(Context context,String url){
    	String actualDLURL = "";
    	if (url != null){
	    	if (!url.equals("")){
		    	try {		    				    		
		    		String pagecontent=GetWebPageContent(context,url);
		    		if (pagecontent != null && (!pagecontent.equals(""))){						
		    			// The page is cut just after this marker and up to the first closing
		    			// brace, escaped quotes and slashes are undone, and the dlink field of the
		    			// resulting JSON object is read; any exception along the way leaves the
		    			// result empty.
		    			String str1="mpan.viewsingle_param.list=JSON.parse(\"[";
		    			int sIndex1=pagecontent.indexOf(str1);
		    			pagecontent=pagecontent.substring(sIndex1+str1.length());
		    			int eIndex1=pagecontent.indexOf("}");
		    			String jsonstr=pagecontent.substring(0,eIndex1+1);
		    			jsonstr=jsonstr.replace("\\\"", "\"");
		    			jsonstr=jsonstr.replace("\\\\/", "/");
		    			
		    			JSONObject jo=new JSONObject(jsonstr);
		    			actualDLURL=(String)jo.get("dlink");
					}
				} catch (Exception e) {
					e.printStackTrace();					
				}	
				if (!actualDLURL.contains("baidu")){
	    			actualDLURL="";
	    		}
	    		if (!actualDLURL.equals("")){
	    			return actualDLURL;
	    		}
	    		else{
	    			return "";
	    		}
	    	}
    	}
    	if (!actualDLURL.contains("baidu")){
			actualDLURL="";
		}
		if (!actualDLURL.equals("")){
			return actualDLURL;
		}
		else{
			return null;
		}
    }
	/**
	 * Fetches through CustomHttpUtil.sendPostRequest with UTF-8 and returns its result, or null if
	 * that call throws.
	 */
	public static String GetWebPageContent(Context context,String url){
    	String result=null;
    	try{
			result=CustomHttpUtil.sendPostRequest(url,
					null, "UTF-8", null,context);
		}catch(Exception e){
			e.printStackTrace();
		}
    	return result;
    }	
	public void download(final String themeUrl, final String filepath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				long downloadSize = 0;
				int progress = 0;
				String apkName;
				// With no theme name set, the last URL segment is used, so .../chs/abc.apk gives
				// abc.apk.
				if (TextUtils.isEmpty(themeName)) {
					int indexOf = themeUrl.lastIndexOf("/");
					apkName = themeUrl.substring(indexOf + 1, themeUrl.length());
				} else {
					apkName = themeName;
				}

				String apkPath = filepath + "/" + apkName;
				String tempApkPath = filepath + "/" + apkName + ".temp";
				try {
					URL url = new URL(themeUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inStream = conn.getInputStream();
						FileOutputStream outputStream = new FileOutputStream(
								tempApkPath);

						byte[] buffer = new byte[1024];
						int len;
						long totalSize = conn.getContentLength();
						try {
							while ((len = inStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, len);
								downloadSize += len;
								// This is the percent of the reported length; when the server
								// sends none, totalSize is -1, the value goes negative and no
								// progress is reported.
								int newProgress = (int) ((100 * downloadSize) / totalSize);

								// The callback fires only when progress jumps by two or more
								// points, so starting from 0 it fires at 2, then at 4, which
								// limits listener calls.
								if (newProgress - 1 > progress) {
									progress = newProgress;
									mThemeDownloadListener.progress(progress);
								}
							}
						} finally {
							inStream.close();
							outputStream.close();
						}
						// -1: the server sent no length, the whole body has been read
						if (totalSize == downloadSize || totalSize == -1) {
							File tempFile = new File(tempApkPath);
							File file = new File(apkPath);
							tempFile.renameTo(file);
							mThemeDownloadListener.finish(apkPath);
						} else {
							// A short read deletes the partial temp file before reporting the
							// error.
							new File(tempApkPath).delete();
							mThemeDownloadListener.error();
						}
					} else {
						mThemeDownloadListener.error();
					}
				} catch (Exception e) {
					mThemeDownloadListener.error();
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void setThemeName(String apkName) {
		this.themeName = apkName;
	}

}
