/*
 * Asks the server which user an invite code belongs to, sending the current user's hash too, and
 * on the main thread hands a found hash to the presenter, held in a field named view.
 */
package com.zalvenix.bermi.home;

import android.text.TextUtils;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class HomeModelImpl implements HomeModel {
	private final CompositeDisposable disposables = new CompositeDisposable();
	private final BermiServiceApi api = BermiApplication.getInstance().getServiceApi();
	private HomePresenter view;

	HomeModelImpl() {}

	@Override
	public void fetchUserHash(String inviteCode) {
		disposables.add(
				api.getUserHashFromInviteCode(inviteCode, UserSession.getInstance().getUserHash())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(
								response -> {
									// Requires both a true status and a non-empty hash; anything
									// else is only logged with the invite code, and the user sees
									// nothing.
									if (response.status && !TextUtils.isEmpty(response.data)) {
										view.showProfile(response.data);
									} else {
										CrashLogger.logException(new Exception("Cannot get userhash from inviteCode: " + inviteCode));
									}
								},
								throwable -> {
									// Request errors are logged with the same message, so both
									// failure paths look alike in crash logs.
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
