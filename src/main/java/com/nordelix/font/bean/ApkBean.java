/*
 * Plain holder for an APK entry's name, local path, size, preview image URL and archive URL.
 */
package com.nordelix.font.bean;

public class ApkBean {
	public String  name ;
	public String  path ;
	public String  size ;
	public String  picurl;
	public String  zipurl;
}
