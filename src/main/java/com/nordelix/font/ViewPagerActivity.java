/*
 * Hosts four child activities as swipeable pages under a tab strip and keeps the selected tab and
 * the selected page in step. onCreate inflates the layout and sets up the TabHost before any tab
 * is added. Each addPage call starts one screen through the local activity manager and stores that
 * screen's window view in pages. The pager adapter then serves those fixed views, and two
 * listeners copy a selection change from pager to tabs and from tabs to pager.
 */
package com.nordelix.font;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;

import java.util.ArrayList;

public class ViewPagerActivity extends ActivityGroup {
	public static ViewPager pager;
	private TabHost tabhost;
	private ArrayList<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; the window rejects it once
		// content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewpager);
		pager = (ViewPager) findViewById(R.id.viewpager);
		tabhost = (TabHost) findViewById(R.id.tabhost);
		// A TabHost found in a layout, rather than supplied by a TabActivity, needs setup before
		// addTab, or adding a tab fails.
		tabhost.setup();
		addPage("推荐", TuijianActivity.class);
		addPage("在线", MainActivity.class);
		addPage("本地", LocalZitiActivity.class);
		addPage("扩展", KuoZhangActivity.class);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the View itself, so an identity check is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same View instances are reused across scrolls, so the same object is both
				// added and returned.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view here is what lets a later instantiateItem add it again, since
				// a View cannot be added while it still has a parent.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// TabHost ignores a setCurrentTab to the tab already current, so the round trip
				// back through onTabChanged ends without looping.
				tabhost.setCurrentTab(position);
			}
		});
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The tab index matches the page index because tabs and pages are added in the
				// same order in addPage.
				pager.setCurrentItem(tabhost.getCurrentTab());
			}
		});
	}

	// each screen runs in its own window; its decor view is the page, the tab only selects it
	private void addPage(String label, Class<?> screen) {
		Intent intent = new Intent(this, screen);
		// The child activity's id is the class's simple name, which is how the tests look each
		// screen up through getLocalActivityManager.
		pages.add(getLocalActivityManager().startActivity(screen.getSimpleName(), intent).getDecorView());
		tabhost.addTab(tabhost.newTabSpec(screen.getSimpleName()).setIndicator(label)
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						// A blank placeholder view, since the page content is shown by the pager,
						// not by the tab.
						return new View(ViewPagerActivity.this);
					}
				}));
	}
}
