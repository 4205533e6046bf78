/*
 * Presenter for the home screen that passes invite codes to its model and, when the model returns
 * a user hash, asks the attached view to open that profile.
 */
package com.zalvenix.bermi.home;

public class HomePresenterImpl implements HomePresenter {
	private HomeView view;
	private HomeModel model;

	HomePresenterImpl() {
		model = new HomeModelImpl();
		model.attach(this);
	}

	@Override
	public void onInviteCodeEntered(String inviteCode) {
		model.fetchUserHash(inviteCode);
	}

	@Override
	public void showProfile(String userHash) {
		// A result that arrives after detach, when view is null, is dropped.
		if (view != null) {
			view.openProfile(userHash);
		}
	}

	@Override
	public void attachView(HomeView view) {
		this.view = view;
	}

	@Override
	public void detach() {
		this.view = null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {}
}
