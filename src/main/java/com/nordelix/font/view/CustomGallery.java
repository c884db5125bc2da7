/*
 * A Gallery that, once given the enclosing ViewPager, keeps the pager from taking drags while a
 * touch on the gallery is in progress.
 */
package com.nordelix.font.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {
	private ViewPager mPager;

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmPager(ViewPager pager) {
		mPager = pager;
	}

	// while the gallery is touched the pager leaves the swipe to it
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no pager set, touches pass through as in a plain Gallery.
		if (mPager != null) {
			int action = event.getAction();
			// Down and move events keep interception disallowed; up or cancel clears it and hands
			// touches back to the pager.
			mPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}
}
