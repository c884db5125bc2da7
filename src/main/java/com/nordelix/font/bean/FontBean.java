/*
 * Mutable record of one font's name, type, size, image and archive URLs and local paths; every
 * field starts as an empty string.
 */
package com.nordelix.font.bean;

public class FontBean {
	public String font_name = "";
	public String img_url = "";
	public String zip_url = "";
	public String font_size = "";
	public String zip_path = "";
	public String img_path = "";
	public String font_type = "";
	
}
