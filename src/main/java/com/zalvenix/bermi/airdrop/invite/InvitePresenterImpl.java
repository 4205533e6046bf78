/*
 * Presenter for the invite screen: it builds its model and attaches itself at construction, and
 * holds the view only between attachView and detach.
 */
package com.zalvenix.bermi.airdrop.invite;

public class InvitePresenterImpl implements InvitePresenter {
	private InviteView view;
	private InviteModel model;

	InvitePresenterImpl() {
		this.model = new InviteModelImpl();
		model.attach(this);
	}

	@Override
	public void attachView(InviteView view) {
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
	public void onDestroy() {

	}
}
