/*
 * Checks external storage state and extracts the first .ttf entry of a zip-format font package
 * into a directory.
 */
package com.nordelix.font.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDcardUtils {

	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 解压字体包中的ttf字体到destDir
	 * 
	 * @return 字体文件路径, 没有字体或无法读取时为""
	 */
	public static String UnZip(String zipPath, String destDir) {
		try {
			ZipFile zip = new ZipFile(zipPath);
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					String name = entry.getName();
					// The suffix test ignores case, so FONT.TTF matches, and directory entries are
					// skipped.
					if (entry.isDirectory() || !name.toLowerCase().endsWith(".ttf")) {
						continue;
					}
					// Only the name after the last slash is kept, so fonts/a.ttf is written as
					// destDir/a.ttf, overwriting any file of that name.
					File out = new File(destDir, name.substring(name.lastIndexOf("/") + 1));
					InputStream in = zip.getInputStream(entry);
					FileOutputStream fout = new FileOutputStream(out);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						fout.write(buffer, 0, len);
					}
					fout.close();
					in.close();
					// Stops at the first font found, so later .ttf entries are not extracted; the
					// finally still closes the zip.
					return out.getAbsolutePath();
				}
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			// A missing or non-zip file lands here and the method returns the empty string.
			e.printStackTrace();
		}
		return "";
	}
}
