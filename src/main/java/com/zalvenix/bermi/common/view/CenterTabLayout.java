/*
 * A TabLayout set in every constructor to fixed mode with centred tabs. setupWithPager links the
 * tabs to a ViewPager, stores the host reference it is given and selects a starting tab.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvenix.bermi.common.ChildFragmentHost;

import java.lang.ref.WeakReference;

/**
 * Tabs centred over a pager, one per page title, for the pager of a host fragment.
 */
public class CenterTabLayout extends TabLayout {

    /**
     * Starts as an empty reference whose get() returns null until setupWithPager stores the
     * caller's; a weak reference does not keep the host alive.
     */
    private WeakReference<ChildFragmentHost> hostRef = new WeakReference<>(null);

    public CenterTabLayout(Context context) {
        super(context);
        init();
    }

    public CenterTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTabMode(MODE_FIXED);
        setTabGravity(GRAVITY_CENTER);
    }

    public void setupWithPager(ViewPager pager, int startIndex, WeakReference<ChildFragmentHost> host) {
        hostRef = host;
        // setupWithViewPager builds the tabs from the pager adapter's page titles, replacing any
        // existing ones, so the start tab can only be looked up after this call.
        setupWithViewPager(pager);
        Tab tab = getTabAt(startIndex);
        // An index outside the tab range gives null, which leaves whichever tab the pager setup
        // selected.
        if (tab != null) {
            tab.select();
        }
    }
}
