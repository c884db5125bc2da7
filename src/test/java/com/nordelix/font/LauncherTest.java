/*
 * Starts ViewPagerActivity and checks that its four screens are created under their simple class
 * names and that the online list loads. It also checks that a screen's window view sits directly
 * in the pager, and that tab and pager selection follow each other both ways.
 */
package com.nordelix.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LauncherTest extends AppHost {

	@Test
	public void showsTheFourScreensAndTabsFollowThePager() throws Exception {
		ActivityController<ViewPagerActivity> controller = Robolectric.buildActivity(ViewPagerActivity.class).setup();
		ViewPagerActivity activity = controller.get();
		ViewPager pager = ViewPagerActivity.pager;
		assertEquals(4, pager.getAdapter().getCount());
		assertNotNull(activity.getLocalActivityManager().getActivity("TuijianActivity").findViewById(R.id.gallery));
		Activity main = activity.getLocalActivityManager().getActivity("MainActivity");
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listview);
		// Group 0 expanding is the sign that the list has loaded from the font server.
		await(() -> list.isGroupExpanded(0));
		assertEquals("中文繁体", list.getExpandableListAdapter().getGroup(1));
		// MainActivity is page 1, inside the pager's default offscreen range of one page from page
		// 0, so its window view has already been added.
		assertSame(pager, main.getWindow().getDecorView().getParent());
		assertNotNull(activity.getLocalActivityManager().getActivity("LocalZitiActivity").findViewById(R.id.local_listview));
		assertNotNull(activity.getLocalActivityManager().getActivity("KuoZhangActivity").findViewById(R.id.yanjizhushou));
		TabHost tabs = (TabHost) activity.findViewById(R.id.tabhost);
		// Setting tab 2 moves the pager through onTabChanged; setting page 3 moves the tab through
		// onPageSelected.
		tabs.setCurrentTab(2);
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertEquals(3, tabs.getCurrentTab());
		// Destroying the host also tears down the child activities.
		controller.destroy();
	}
}
