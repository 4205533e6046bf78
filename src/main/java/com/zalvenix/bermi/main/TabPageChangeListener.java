/*
 * Keeps MainActivity's check-in badge in step with the selected pager page, and passes every
 * selection on to the tab adapter.
 */
package com.zalvenix.bermi.main;

import androidx.viewpager.widget.ViewPager;

/**
 * Provides a tab change listener.
 */
class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final MainActivity activity;

    TabPageChangeListener(final MainActivity activity) {
        super();

        this.activity = activity;
    }


    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // Home (0) and explore (1) mark the badge visible, but only explore re-enables it.
        // Notifications and profile disable it and clear the flag read by isCheckInBadgeVisible.
        switch(position) {
            case 0:
                activity.checkInBadgeVisible = true;
                break;
            case 1:
                activity.checkInBadge.enable();
                activity.checkInBadgeVisible = true;
                break;
            default:
                activity.checkInBadge.disable();
                activity.checkInBadgeVisible = false;
                break;
        }

        activity.pagerAdapter.selectTab(position);
    }
}
