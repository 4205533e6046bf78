/*
 * Home screen holding a two-tab pager of Following and Trending video feeds, with Trending
 * selected first. Lifecycle callbacks from the main activity are forwarded to the current tab,
 * page changes go through HomePageChangeListener, and an invite code passed in the arguments is
 * looked up once through the presenter, which then opens the matching profile. While started, it
 * marks the tutorial manager ready.
 */
package com.zalvenix.bermi.home;

import android.os.Bundle;
import android.view.View;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.mvp.MvpSimpleFragment;
import com.zalvenix.bermi.common.ChildFragmentHost;
import com.zalvenix.bermi.common.util.TutorialManager;
import com.zalvenix.bermi.common.view.CenterTabLayout;
import com.zalvenix.bermi.common.view.NoSwipeViewPager;
import com.zalvenix.bermi.main.MainActivity.MainActivityCallbacks;
import com.zalvenix.bermi.profile.ProfileActivity;
import com.zalvenix.bermi.video.VideoHost;
import com.zalvenix.bermi.video.trending.TrendingView;

import java.lang.ref.WeakReference;

public class HomeFragment extends MvpSimpleFragment<HomePresenter> implements HomeView, TrendingView, MainActivityCallbacks {
	private NoSwipeViewPager pager;
	HomePagerAdapter pagerAdapter;
	private CenterTabLayout tabLayout;

	public static HomeFragment newInstance(Bundle args) {
		HomeFragment fragment = new HomeFragment();
		// A missing bundle becomes an empty one; getInt returns 0 for an absent id, so only a
		// positive video id marks the open source as linked.
		Bundle actualArgs = args == null ? new Bundle() : args;
		if (actualArgs.getInt("ARG_FIRST_VIDEO_ID") > 0) {
			actualArgs.putString("ARG_OPEN_VIDEO_FROM", "linked");
		}
		fragment.setArguments(actualArgs);
		return fragment;
	}

	@Override
	public void onViewsReady() {
		// Only a current tab that implements the callbacks gets the call; any other tab is
		// ignored.
		if (pagerAdapter.getCurrentItem() instanceof MainActivityCallbacks) {
			((MainActivityCallbacks) pagerAdapter.getCurrentItem()).onViewsReady();
		}
	}

	@Override
	public void openProfile(String userHash) {
		ProfileActivity.start(getContext(), userHash);
	}

	@Override
	public void onListenersReady() {
		if (pagerAdapter.getCurrentItem() instanceof MainActivityCallbacks) {
			((MainActivityCallbacks) pagerAdapter.getCurrentItem()).onListenersReady();
		}
	}

	@Override
	public boolean handleBackPressed() {
		// Reports the back press as handled whenever this fragment is flagged visible to the user.
		return getUserVisibleHint();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onStop, so the tutorial manager is ready only between start and stop.
		TutorialManager.getInstance().setReady(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		TutorialManager.getInstance().setReady(false);
	}

	@Override
	protected void afterViewCreated() {
		pager.addOnPageChangeListener(new HomePageChangeListener(this));
	}

	public void refreshVideoFeed() {
		// Only a tab implementing VideoHost is released; other tabs are left untouched.
		if (pagerAdapter.getCurrentItem() instanceof VideoHost) {
			((VideoHost) pagerAdapter.getCurrentItem()).release();
		}
	}

	@Override
	protected void initViews(View rootView) {
		pager = (NoSwipeViewPager) rootView.findViewById(R.id.pager);
		pager.setDoAnimate(false);

		pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), this);
		pager.setAdapter(pagerAdapter);
		// Opens on index 1, Trending, matching the adapter's starting currentPosition.
		pager.setCurrentItem(1);

		tabLayout = (CenterTabLayout) rootView.findViewById(R.id.center_tabs);
		// The tab layout gets the same start index and only a weak reference to this fragment.
		tabLayout.setupWithPager(pager, 1, new WeakReference<ChildFragmentHost>(this));

		// The invite code is consumed once so it is not handled again
		String inviteCode = getArguments().getString("ARG_TARGET_INVITE_CODE");
		getArguments().putString("ARG_TARGET_INVITE_CODE", null);
		if (inviteCode != null) {
			// The lookup is asynchronous; the profile opens later only if the server returns a
			// user hash.
			presenter.onInviteCodeEntered(inviteCode);
		}
	}

	@Override
	public HomePresenter createPresenter() {
		return new HomePresenterImpl();
	}

	@Override
	protected int getLayoutResId() { return R.layout.fragment_home; }
}
