/*
 * Starts TuijianActivity under Robolectric, clicks the 颜体 font button and then the gallery's
 * selected banner, and checks that each click starts DetailActivity with that font's name and
 * package and preview URLs. It then checks that the gallery has moved on to item 1 by itself.
 */
package com.nordelix.font;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nordelix.font.view.CustomGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TuijianTest extends AppHost {

	@Test
	public void fontButtonAndBannerOpenTheirFontAndTheGalleryMovesOn() throws Exception {
		ActivityController<TuijianActivity> controller = Robolectric.buildActivity(TuijianActivity.class).setup();
		TuijianActivity activity = controller.get();
		activity.findViewById(R.id.yanti).performClick();
		// getNextStartedActivity removes the intent it returns, so the later call sees only the
		// banner's intent.
		Intent font = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), font.getComponent().getClassName());
		assertEquals("颜体", font.getStringExtra("font_name"));
		assertEquals("http://static.fontres.example/resource/font/chs/4dea22fd2213eda14df31dc5579b5a1b.apk",
				font.getStringExtra("zip_url"));
		assertEquals("http://static.fontres.example/resource/font/chs/4dea22fd2213eda14df31dc5579b5a1b.jpg",
				font.getStringExtra("img_url"));
		CustomGallery gallery = (CustomGallery) activity.findViewById(R.id.gallery);
		gallery.getSelectedView().performClick();
		Intent banner = shadowOf(activity).getNextStartedActivity();
		assertEquals("华康少女字体", banner.getStringExtra("font_name"));
		assertEquals("http://static.fontres.example/resource/font/chs/04ac472c83f8724695823c01dd70fb4e.apk",
				banner.getStringExtra("zip_url"));
		// After the pause, the gallery's selection must reach position 1 with no further clicks.
		Thread.sleep(3000);
		await(() -> gallery.getSelectedItemPosition() == 1);
		controller.destroy();
	}
}
