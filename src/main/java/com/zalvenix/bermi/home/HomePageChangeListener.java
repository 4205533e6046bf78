/*
 * Page listener for the home pager that first lets the adapter notify the old and new tabs, then
 * logs a tab-click event for Following at 0 or Trending at 1; other positions get only the adapter
 * call.
 */
package com.zalvenix.bermi.home;

import androidx.viewpager.widget.ViewPager;

import com.zalvenix.bermi.common.EventTracker;

class HomePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final HomeFragment fragment;

	HomePageChangeListener(HomeFragment fragment) { this.fragment = fragment; }

	@Override
	public void onPageSelected(int position) {
		fragment.pagerAdapter.tagFor(position);
		switch (position) {
			case 0:
				EventTracker.trackClickFollowingTab(fragment.getContext());
				break;
			case 1:
				EventTracker.trackClickTrendingTab(fragment.getContext());
				break;
		}
	}
}
