/*
 * A ViewPager with an extra setAdapter overload that also jumps straight to startIndex. The jump
 * happens without a scroll animation, so the pager appears already on that page.
 */
package com.chat.tongchengyaoai.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that opens on a given page.
 */
public class ScrollViewPager extends ViewPager {

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter, int startIndex) {
		setAdapter(adapter);
		setCurrentItem(startIndex, false);
	}
}
