package com.zalvenix.bermi.airdrop.invite;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import d.b.b.a_2;

public class InviteModelImpl implements InviteModel {
	private final a_2 disposables = new a_2();
	private final BermiServiceApi api = BermiApplication.getInstance().getServiceApi();
	private InvitePresenter view;

	InviteModelImpl() {

	}

	@Override
	public void attach(InvitePresenter presenter) {
		// Keeps the presenter that results would be reported to.
		this.view = presenter;
	}
}
