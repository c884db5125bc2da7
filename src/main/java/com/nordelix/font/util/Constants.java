/*
 * Shared string constants: the external storage root, preference key names, the report folder and
 * file name, the device-check service endpoints, and key names for model details, pricing and each
 * hardware check item. Nothing here is computed except SDPATH. Because every value is a
 * compile-time string except SDPATH, changing one requires rebuilding every class that uses it.
 */
package com.nordelix.font.util;

import android.os.Environment;

public class Constants {
	/**
	 * This value is read once, when the class is first initialised, so it reflects the external
	 * storage directory at that moment and does not follow later changes.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String  GLOBAL_DEVICEID_KEY = "deviceid_key";
	public static final String  GLOBAL_DID_KEY = "did_key";
	public final static String REPORT_PATH = "/DeviceReport";
	public final static String REPORT_FILENAME = "device_report.txt";
	/**
	 * All nine endpoints below share one host, so moving the service means editing each URL.
	 */
	public final static String URL_COMMIT_REPORT = "http://api.devicecheck.example/device/report";
	public final static String URL_BIND = "http://api.devicecheck.example/device/bind";
	public final static String URL_UNBIND = "http://api.devicecheck.example/device/unbind";
	public final static String COMMIT_MISS_MODEL = "http://api.devicecheck.example/device/model_miss";
	public final static String URL_REFURBISHED  = "http://api.devicecheck.example/device/refurbished";
	public final static String URL_ANALYSE_INFO  = "http://api.devicecheck.example/device/analyse_info";
	public final static String URL_PRICE_SEARCH  = "http://api.devicecheck.example/device/search";
	public final static String URL_CHECKOUT_TRUE  = "http://api.devicecheck.example/device/test";
	public final static String URL_CHECKOUT   = "http://api.devicecheck.example/device/get_info";
	public final static String UPDATE_APPCODE = "27";

	
	/**全局变量***/
	public final static String  MODEL_NAME      = "model_name";   //机型名称
	public final static String  MANUFACTURER_ENAME        = "manufacturer_ename"; // 英文名称
	public final static String  MANUFACTURER_CNAME        = "manufacturer_cname"; // 中文名称
	public final static String  MODEL_ID       = "model_id";     // 机型ID
	public final static String  VENDOR_ID      = "vendor_id";
	public final static String  IS_TEST       = "is_test";      // 是否完成性能测试的标记
	public final static String  RECYLE_PRICE   = "recyle_price";
	public final static String  NEW_PRICE  = "new_price";
	public static final String  PRICE_URL = "price_url";
	/**
	 * This key holds a count, unlike MULTITOUCH below, which names the multi-touch check item
	 * itself.
	 */
	public static final String  MULTITOUCH_COUNT = "multitouch_count";
	
	/******************机型检测项***********************/
	public final static String  BATTERY   = "battery";
	public final static String  CPU       = "cpu";
	public final static String  GPS       = "gps";
	public final static String  BLUETOOTH = "bluetooth";
	public final static String  WIFI      = "wifi";
	public final static String  MULTITOUCH= "multitouch";// 多点触控
	public final static String  MICROPHONE= "microphone";//麦克风
	public final static String  BACKCAMERA= "backcamera";//后置摄像头
	public final static String  FRONTCAMERA  = "frontcamera";//前置摄像头
	public final static String  PROXIMITYSENSOR = "proximitysensor";// 距离近光感应器
	public final static String  ACCELEROMETERSENSOR = "accelerometersensor";//加速度传感器
	public final static String  LIGHTSENSOR    = "lightsensor";    // 光线感应器
	public final static String  TEMPERATURESENSOR   = "temperaturesensor";   // 温度感应器
	public final static String  GYROSCOPESENSOR  = "gyroscopesensor";    // 陀螺仪
	public final static String  MAGNETICSENSOR = "magneticsensor";   // 磁场感应器
	public final static String  SCREENDEAD   = "screendead";    // 屏幕坏点检测
	public final static String  SPEAKER  = "speaker";   // 扬声器
	public final static String  SCREENBLINDSPOT   = "screenblindspot";// 屏幕亮点检测
	public final static String  FLASHLIGHT = "flashlight";
	public final static String  VIBRATOR  = "vibrator";
}
