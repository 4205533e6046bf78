/*
 * Pager adapter for the home screen's two tabs, Following at 0 and Trending at 1. Each tab
 * fragment is built with arguments copied from the host fragment plus the tab it was opened from,
 * and tagFor tracks the visible tab so the one left gets onListenersReady and the one shown gets
 * onViewsReady.
 */
package com.zalvenix.bermi.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.TabPagerAdapter;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.main.MainActivity.MainActivityCallbacks;
import com.zalvenix.bermi.video.trending.FollowingFragment;
import com.zalvenix.bermi.video.trending.TrendingFragment;

import java.util.ArrayList;

public class HomePagerAdapter<T extends BaseFragment & MainActivityCallbacks> extends TabPagerAdapter<T> {
	private Fragment fragment;
	/**
	 * Starts at 1 to match the host's initial Trending page; tagFor must see every change, or the
	 * wrong tab is notified next time.
	 */
	private int currentPosition = 1;

	public HomePagerAdapter(FragmentManager fm, Fragment fragment) {
		super(fm);
		this.fragment = fragment;
	}

	private Bundle buildArgs(int position) {
		Bundle args = new Bundle();
		Bundle arguments = fragment.getArguments();
		// Host arguments are skipped entirely when they hold a non-empty sequence_page list, so
		// only the open source is passed then.
		if (arguments != null && !hasSequencePage(arguments)) {
			args.putAll(fragment.getArguments());
		}

		String from = "";
		switch (position) {
			case 0:
				from = "following";
				break;
			case 1:
				from = "trending";
				break;
		}

		// Set after copying, so it replaces any ARG_OPEN_VIDEO_FROM taken from the host, such as
		// linked.
		args.putString("ARG_OPEN_VIDEO_FROM", from);

		return args;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case 0:
				return fragment.getString(R.string.video_categ_following);
			case 1:
				return fragment.getString(R.string.video_categ_trending);
		}
		return "";
	}

	// Notifies the previously shown tab and the newly selected one
	public void tagFor(int position) {
		// Example: moving from 1 to 0 calls onListenersReady on Trending, then onViewsReady on
		// Following, then sets currentPosition to 0; reselecting the same index gives one fragment
		// both calls.
		BaseFragment prevFrag = (BaseFragment) findItem(currentPosition);
		BaseFragment currentFrag = (BaseFragment) findItem(position);
		// A tab not created yet is only logged; the cast assumes every tab implements the
		// callbacks.
		if (prevFrag != null) {
			((MainActivityCallbacks) prevFrag).onListenersReady();
		} else {
			CrashLogger.logException(new Exception("onTabInvisible called on null fragment in VideoPagerAdaptor"));
		}

		if (currentFrag != null) {
			((MainActivityCallbacks) currentFrag).onViewsReady();
		} else {
			CrashLogger.logException(new Exception("onTabVisible called on null fragment in VideoPagerAdaptor"));
		}
		currentPosition = position;
	}

	@Override
	public T getItem(int position) {
		switch (position) {
			case 0:
				return (T) FollowingFragment.newInstanceWithBundle(buildArgs(position));
			case 1:
				return (T) TrendingFragment.newInstanceWithBundle(buildArgs(position));
		}
		// Only indexes 0 and 1 are built, matching getCount.
		return null;
	}

	private boolean hasSequencePage(Bundle arguments) {
		ArrayList<?> sequencePage = (ArrayList<?>) arguments.getSerializable("sequence_page");
		return sequencePage != null && !sequencePage.isEmpty();
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public int getViewId() {
		return R.id.pager;
	}
}
