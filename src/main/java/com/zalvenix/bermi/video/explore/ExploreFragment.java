/*
 * Hosts the explore screen: a tab strip linked to a pager with one video list page per category, a
 * search bar that opens search, and a banner ad. initViews finds the views, builds the pager and
 * binds the banner. afterViewCreated uses those views, so it must run after initViews. Banner
 * refresh runs on the shared handler. onViewsReady clears the paused flag and posts an
 * AutoRefreshTask that reposts itself every 15 seconds. onListenersReady and onPause remove every
 * pending callback. onResume restarts the loop only when the flag is clear and the fragment is
 * visible.
 */
package com.zalvenix.bermi.video.explore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.mvp.MvpBasicFragment;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.mvvm.pages.search.SearchActivity;
import com.zalvenix.bermi.video.ads.NativeAdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class ExploreFragment extends MvpBasicFragment<ExplorePresenter> implements ExploreView, MainActivity.MainActivityCallbacks {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CategoryPagerAdapter adapter2;
    private View searchBar;
    AdView adView;

    /**
     * Created with no arguments, so it uses the looper of the thread that builds the fragment;
     * AutoRefreshTask reads it to repost itself.
     */
    Handler handler = new Handler();
    /**
     * Starts true and is cleared only in onViewsReady; onResume checks it before restarting the
     * refresh loop.
     */
    private boolean paused = true;

    private void startAutoRefresh() {
        // The first run comes 15 seconds after this call; each later run is posted by the task
        // itself.
        handler.postDelayed(new AutoRefreshTask(this), 15000);
    }

    private void stopAutoRefresh() {
        // A null token removes all callbacks and messages on this handler, which ends the refresh
        // loop because the task reposts only from its own run.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewsReady() {
        paused = false;
        startAutoRefresh();
    }

    @Override
    public void onListenersReady() {
        stopAutoRefresh();
    }

    @Override
    public boolean onBackPressed() {
        if (viewPager == null) {
            return super.onBackPressed();
        }
        // Back steps one tab to the left with a smooth scroll, for example from tab 3 to tab 2;
        // only on the first tab does it fall through to default handling.
        int pos = viewPager.getCurrentItem();
        if (pos > 0) {
            viewPager.setCurrentItem(pos - 1, true);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility hint keeps a page the user cannot see from restarting the loop when it
        // resumes.
        if (!paused && getUserVisibleHint()) {
            startAutoRefresh();
        }
    }

    @Override
    protected void afterViewCreated() {
        viewPager.addOnPageChangeListener(new CategoryPageListener(this));
        searchBar.setOnClickListener(v -> {
            EventTracker.trackClickSearchEntranceIcon(getContext());
            startActivity(new Intent(getContext(), SearchActivity.class));
            // Zero for both animation resources turns off the transition into the search screen.
            getActivity().overridePendingTransition(0, 0);
        });
    }

    public static ExploreFragment newInstance(Bundle params) {
        ExploreFragment fragment = new ExploreFragment();
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    public ExplorePresenter createPresenter() {
        return new ExplorePresenterImpl();
    }

    @Override
    protected void initViews(View view) {
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.categ_pager);
        searchBar = view.findViewById(R.id.searchBarClickTarget);
        // The child fragment manager is used because the category pages are fragments nested
        // inside this one.
        adapter2 = new CategoryPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(adapter2);
        tabLayout.setupWithViewPager(viewPager);

        adView = view.findViewById(R.id.adView);
        // This is the first bind; AutoRefreshTask rebinds the same view later.
        NativeAdManager.getInstance(getContext()).bindBanner(adView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_explore;
    }
}
