/*
 * Seeds the fonts folder with a 2048-byte backup font and two packages built by the font server,
 * then opens LocalZitiActivity. It checks that the screen lists three entries with the backup
 * first, reads each package's label and size, and opens DetailActivity with URLs built from the
 * package file name.
 */
package com.nordelix.font;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.nordelix.font.bean.ApkBean;
import com.nordelix.font.util.Utils;

import fontserver.FontServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocalZitiTest extends AppHost {

	@Test
	public void listsTheFactoryBackupAndTheDownloadedPackagesWithTheirLabels() throws Exception {
		new File(FONTS, "backupfont").mkdirs();
		// 2048 bytes divided by 1024 is the 2.00KB expected for the factory entry.
		Files.write(new File(FONTS, "backupfont/DroidSansFallback.ttf").toPath(), new byte[2048]);
		File yan = new File(FONTS, "4dea22fd2213eda14df31dc5579b5a1b.apk");
		// the packages that the font server built for 颜体 and 怪怪体, as if downloaded
		Files.copy(new File(FontServer.WORK, "com.fontpack.yan/package.apk").toPath(), yan.toPath());
		Files.copy(new File(FontServer.WORK, "com.fontpack.guaiguai/package.apk").toPath(),
				new File(FONTS, "e0dda9384fe5009902b280d4a71b4a89.apk").toPath());
		LocalZitiActivity activity = Robolectric.setupActivity(LocalZitiActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.local_listview);
		await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		ApkBean factory = (ApkBean) list.getAdapter().getItem(0);
		assertEquals("出厂原装字体", factory.name);
		assertEquals("2.00KB", factory.size);
		// The order of the two packages is not fixed, so the test finds the yan entry by name, and
		// 3 - position gives the other: 1 gives 2 and 2 gives 1.
		int position = ((ApkBean) list.getAdapter().getItem(1)).name.equals("颜体") ? 1 : 2;
		ApkBean other = (ApkBean) list.getAdapter().getItem(3 - position);
		assertEquals("怪怪体", other.name);
		// The expected size uses the same formatter as the app, so it matches whatever size the
		// built package has.
		assertEquals(Utils.formatBytesInByte(yan.length()), ((ApkBean) list.getAdapter().getItem(position)).size);
		list.performItemClick(null, position, position);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("颜体", detail.getStringExtra("font_name"));
		// The URLs use the cht path plus the file name, with .jpg in place of .apk for the
		// preview.
		assertEquals("http://static.fontapp.example/resource/font/cht/" + yan.getName(), detail.getStringExtra("zip_url"));
		assertEquals("http://static.fontapp.example/resource/font/cht/4dea22fd2213eda14df31dc5579b5a1b.jpg",
				detail.getStringExtra("img_url"));
	}
}
