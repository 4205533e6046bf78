/*
 * Model for the invite screen whose only behaviour is storing the presenter handed to attach, in a
 * field named view.
 */
package com.zalvenix.bermi.airdrop.invite;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.disposables.CompositeDisposable;

public class InviteModelImpl implements InviteModel {
	private final CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Service api taken from the application singleton when the model is built.
	 */
	private final BermiServiceApi api = BermiApplication.getInstance().getServiceApi();
	private InvitePresenter view;

	InviteModelImpl() {

	}

	@Override
	public void attach(InvitePresenter presenter) {
		this.view = presenter;
	}
}
