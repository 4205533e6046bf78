/*
 * Reports category switches in the explore pager by looking up the category at the selected index
 * in the stored category list.
 */
package com.zalvenix.bermi.video.explore;

import androidx.viewpager.widget.ViewPager;

import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.VideoCategory;

class CategoryPageListener extends ViewPager.SimpleOnPageChangeListener {

    final ExploreFragment fragment;

    CategoryPageListener(ExploreFragment fragment) {
        this.fragment = fragment;
    }

    // Tracks entering the category shown at the given page
    @Override
    public void onPageSelected(int position) {
        // Page indexes match this list because CategoryPagerAdapter builds its pages from the same
        // stored list; a position past its end throws.
        VideoCategory category = AppPreferences.getVideoCategories(fragment.getContext()).get(position);
        EventTracker.trackExploreEnterCategory(fragment.getContext(), category);
    }
}
