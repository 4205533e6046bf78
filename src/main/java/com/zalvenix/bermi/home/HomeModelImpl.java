package com.zalvenix.bermi.home;

import android.text.TextUtils;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import d.b.a.b.b_2;
import d.b.b.a_2;

/**
 * Resolves an invite code to a user hash and reports it to the presenter.
 */
public class HomeModelImpl implements HomeModel {
	private final a_2 disposables = new a_2();
	private final BermiServiceApi api = BermiApplication.getInstance().getServiceApi();
	private HomePresenter view;

	HomeModelImpl() {}

	@Override
	public void fetchUserHash(String inviteCode) {
		disposables.b(
				api.getUserHashFromInviteCode(inviteCode, UserSession.getInstance().getUserHash())
						.a(b_2.a())
						.a(
								response -> {
									// A successful status with an empty hash is treated as a
									// failure and only logged.
									if (response.status && !TextUtils.isEmpty(response.data)) {
										// Needs an attached presenter when the response arrives.
										view.showProfile(response.data);
									} else {
										CrashLogger.logException(new Exception("Cannot get userhash from inviteCode: " + inviteCode));
									}
								},
								throwable -> {
									// Request errors are logged the same way; nothing is shown to
									// the user.
									CrashLogger.logException(new Exception("Cannot get userhash from inviteCode: " + inviteCode));
								}
						)
		);
	}

	@Override
	public void attach(HomePresenter presenter) {
		this.view = presenter;
	}
}
