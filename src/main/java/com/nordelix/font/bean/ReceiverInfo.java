/*
 * Records a component class name and whether it is enabled, defaulting to an empty name and
 * disabled.
 */
package com.nordelix.font.bean;

public class ReceiverInfo {
	public String name = "";
	public boolean enable = false;
	
	public void setClassName(String name) {
		this.name = name;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
