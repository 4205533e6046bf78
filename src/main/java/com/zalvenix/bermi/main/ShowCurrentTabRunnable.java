/*
 * Posted by MainActivity.showInitialTab: rebuilds the fragment for the pager's current page with
 * initial routing on, so a matching deep link gets LOAD_PAGE, then swaps it in.
 */
package com.zalvenix.bermi.main;

/**
 * Creates and displays the current fragment.
 */
class ShowCurrentTabRunnable implements Runnable {
    final MainActivity activity;

    ShowCurrentTabRunnable(MainActivity activity) {
        super();

        this.activity = activity;
    }


    @Override
    public void run() {
        activity.pagerAdapter.replaceCurrentFragment(
                activity.createTabFragment(activity.viewPager.getCurrentItem(), true)
        );
    }
}
