package com.teldabex.us.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for an InfinitePagerAdapter: it starts far from page 0, on a page that is a multiple
 * of the real count, so the user can swipe both ways and position % count is the real page.
 */
public class InfiniteViewPager extends ViewPager {

	private static final int START_ROUNDS = 1000;

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof InfinitePagerAdapter) {
			setCurrentItem(((InfinitePagerAdapter) adapter).getRealCount() * START_ROUNDS, false);
		}
	}
}
