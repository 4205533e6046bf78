/*
 * View contract letting the home presenter open a user's profile by hash.
 */
package com.zalvenix.bermi.home;

import com.zalvenix.bermi.mvp.MvpView;

public interface HomeView extends MvpView<HomePresenter> {
	void openProfile(String userHash);
}
