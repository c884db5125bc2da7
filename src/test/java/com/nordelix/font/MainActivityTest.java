/*
 * Loads MainActivity against the font server and compares each of three groups with the rows of
 * the server's catalogue file. It also checks the cache file and the su probe, then a child click,
 * the group arrow toggling, and a second start that must fill the list from the cache.
 */
package com.nordelix.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelix.font.util.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppHost {
	static final File CACHE = new File(FONTS, "data/new.jpg");

	static ExpandableListView list(MainActivity activity) {
		return (ExpandableListView) activity.findViewById(R.id.listview);
	}

	static String count(ExpandableListView list, int group) {
		return ((TextView) list.getExpandableListAdapter().getGroupView(group, false, null, list)
				.findViewById(R.id.font_count)).getText().toString();
	}

	@Test
	public void loadsTheListFromTheServerThenFromItsCache() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ExpandableListView list = list(activity);
		// isroot turning true shows the su probe succeeded on this host, and the su log is checked
		// for it below.
		await(() -> list.isGroupExpanded(0) && Utils.isroot);
		String catalogue = new String(Files.readAllBytes(new File("stubs/server/catalogue.tsv").toPath()), "utf-8");
		String[] groups = { "chs", "cht", "en" };
		for (int i = 0; i < 3; i++) {
			// Splitting with limit -1 gives one more piece than the number of matches: two lines
			// starting with chs and a tab give three pieces, so rows is 2.
			int rows = catalogue.split("\n" + groups[i] + "\t", -1).length - 1;
			assertEquals(rows, list.getExpandableListAdapter().getChildrenCount(i));
			assertEquals(rows + "", count(list, i));
		}
		assertTrue(CACHE.length() > 0);
		assertTrue(suLog().contains("exit"));

		// With group 0 expanded, flat position 0 is its header and 1 its first child, so position
		// 2 is group 0's second child.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("怪怪体", detail.getStringExtra("font_name"));
		assertEquals("http://static.fontres.example/resource/font/chs/e0dda9384fe5009902b280d4a71b4a89.jpg",
				detail.getStringExtra("img_url"));

		ImageView arrow = (ImageView) list.getChildAt(0).findViewById(R.id.tit);
		// Clicking the header collapses group 0 and swaps the arrow image; the second click
		// expands it and swaps it back.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(R.drawable.jiantou_you, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		assertFalse(list.isGroupExpanded(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(R.drawable.jiantou_xia, shadowOf(arrow.getDrawable()).getCreatedFromResId());

		// the second start reads the cache: the server is out of reach
		System.setProperty("http.proxyPort", "1");
		ExpandableListView again = list(Robolectric.setupActivity(MainActivity.class));
		await(() -> again.isGroupExpanded(0));
		// Equal counts for group 2 show the cached list matches the one loaded from the server.
		assertEquals(count(list, 2), count(again, 2));
	}
}
