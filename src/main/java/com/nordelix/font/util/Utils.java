/*
 * Static helpers: naming the active network, formatting byte counts, copying a raw resource into
 * app-private storage, and inspecting a downloaded APK's manifest with the platform PackageParser.
 * getReceiver parses the file, walks its activities and their intent filters, and calls
 * get_component_enabled_state for each filter with the BOOT_COMPLETED action. Its answer depends
 * only on whether one flipfont list activity is declared.
 */
package com.nordelix.font.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordelix.font.bean.ReceiverInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Utils {
	public static String isnull ="";
	public static boolean isroot = false;
	
	/**
	 * 获取联网方式：WIFI，或非WIFI时的接入点名称（如CMWAP,CMNET,3GWAP,3GNET,UNIWAP,UNINET）
	 * 
	 * @param Context
	 *            mContext
	 * @return String 未联网或出错时为null
	 */
	public static String NetType(Context mContext) {
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				String typeName = info.getTypeName();
				if (!typeName.equalsIgnoreCase("wifi")) {
					typeName = info.getExtraInfo();
				}
				return typeName;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Picks the largest unit the value strictly exceeds and prints two decimals, so 1536 gives
	 * 1.50KB while exactly 1024 stays 1024.00B.
	 */
	public static String formatBytesInByte(long mInBytes) {
		DecimalFormat formatter = new DecimalFormat("#0.00");
		if (mInBytes > 1024 * 1024 * 1024) {
			// format to GB
			return formatter.format((float) mInBytes / (1024 * 1024 * 1024))
					+ "GB";
		} else if (mInBytes > 1024 * 1024) {
			// format to MB
			return formatter.format((float) mInBytes / (1024 * 1024)) + "MB";
		} else if (mInBytes > 1024) {
			// format to K
			return formatter.format((float) mInBytes / 1024) + "KB";
		} else {
			// format to B
			return formatter.format((float) mInBytes) + "B";
		}
	}

	/**
	 * Copies a raw resource into the app's private files directory under filename, replacing any
	 * existing file; force(true) pushes the bytes to storage before the streams close.
	 */
	public static void SaveIncludedFileIntoFilesFolder(int fileid,
			String filename, Context mContext) throws Exception {
		InputStream is = mContext.getResources().openRawResource(fileid);
		FileOutputStream fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
		byte[] bytebuf = new byte[1024];
		int readlen;
		try {
			// The loop tests >= 0 rather than != -1, so a zero-length read just writes nothing and
			// loops again.
			while ((readlen = is.read(bytebuf)) >= 0) {
				fos.write(bytebuf, 0, readlen);
			}
			fos.getChannel().force(true);
			fos.flush();
		} finally {
			is.close();
			fos.close();
		}
	}

	/**
	 * Returns the component's enabled setting from PackageManager, falling back to
	 * COMPONENT_ENABLED_STATE_DEFAULT if the lookup throws.
	 */
	private static int get_component_enabled_state(Context mContext,
			String packagename, String ClassName) {
		int int_state = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
		ComponentName componentName = null;
		PackageManager packageManager;
		try {
			packageManager = mContext.getPackageManager();
			componentName = new ComponentName(packagename, ClassName);
			int_state = packageManager.getComponentEnabledSetting(componentName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return int_state;
	}

	/**
	 * Returns true only when the APK declares an activity named
	 * com.android.settings.flipfont.FontListProgressActivity. A null path, a missing file, a parse
	 * failure and every other outcome return false.
	 */
	public static boolean getReceiver(Context mContext, String apkPath) {
		if (apkPath == null) {
			return false;
		}

		File sourceFile = new File(apkPath);
		if (!sourceFile.exists()) {
			return false;
		}
		PackageParser packageParser = new PackageParser();
		PackageParser.Package mPkgInfo;
		try {
			mPkgInfo = packageParser.parsePackage(sourceFile, 0);
		} catch (PackageParser.PackageParserException e) {
			return false;
		}
		List<ReceiverInfo> re_list_receiver;
		re_list_receiver = new ArrayList<ReceiverInfo>();
		for (int j = 0; j < mPkgInfo.activities.size(); j++) {
			PackageParser.Activity ma = mPkgInfo.activities.get(j);
			if(ma.info.name.equals("com.android.settings.flipfont.FontListProgressActivity")){
				return true;
			}
			System.out.println("................" + ma.info.name);
			if (ma != null) {
				if (!ma.intents.isEmpty()) {
					PackageParser.ActivityIntentInfo mActivityIntentInfo;
					for (int k = 0; k < ma.intents.size(); k++) {
						try {
							mActivityIntentInfo = ma.intents.get(k);
							if (mActivityIntentInfo != null) {
								for (int i = 0; i < mActivityIntentInfo
										.countActions(); i++) {
									String action = mActivityIntentInfo
											.getAction(i);
									if (("android.intent.action.BOOT_COMPLETED")
											.equals(action)) {

										ReceiverInfo mReceiverInfo = new ReceiverInfo();
										mReceiverInfo.setClassName(ma.info.name);
										int flag = Utils
												.get_component_enabled_state(
														mContext,
														ma.info.packageName,
														ma.info.name);
										// The default state counts as enabled; only an explicit
										// DISABLED setting marks the component as off.
										switch (flag) {
										case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
											mReceiverInfo.setEnable(true);
											break;
										case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
											mReceiverInfo.setEnable(false);
											break;
										default:
											mReceiverInfo.setEnable(true);
											break;
										}
										re_list_receiver.add(mReceiverInfo);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// An exception while reading one intent filter abandons the remaining
							// filters of that activity, not the whole scan.
							break;
						}
					}
				}
			}
		}

		return false;
	}
}
