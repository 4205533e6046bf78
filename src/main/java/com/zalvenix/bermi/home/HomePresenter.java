/*
 * Presenter contract for looking up an invite code and showing the resulting profile.
 */
package com.zalvenix.bermi.home;

import com.zalvenix.bermi.mvp.Presenter;

public interface HomePresenter extends Presenter<HomeView, HomeModel> {
	void onInviteCodeEntered(String inviteCode);
	void showProfile(String userHash);
}
