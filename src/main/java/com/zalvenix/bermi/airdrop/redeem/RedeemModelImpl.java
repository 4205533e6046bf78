/*
 * Sends a referral code to the server for the current user and reports back to the attached
 * presenter, held in a field named view. Requests run on the io scheduler and results are
 * delivered on the main thread.
 */
package com.zalvenix.bermi.airdrop.redeem;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.ReferralRequest;
import com.zalvenix.bermi.retrofit.schema.Token;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

public class RedeemModelImpl implements RedeemModel {
	private final CompositeDisposable disposables = new CompositeDisposable();
	private final BermiServiceApi api = BermiApplication.getInstance().getServiceApi();
	private RedeemPresenter view;

	RedeemModelImpl() {}

	@Override
	public void attach(RedeemPresenter view) {
		this.view = view;
	}

	@Override
	public void redeemCode(String code) {
		// The code is lower-cased with Locale.ROOT, so AB12CD34 typed or prefilled is sent as
		// ab12cd34.
		ReferralRequest request = new ReferralRequest(UserSession.getInstance().getUser().getUserHash(), code.toLowerCase(Locale.ROOT));
		disposables.add(
				api.claimReferral(request)
						.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.filter(
								(io.reactivex.functions.Predicate<BaseResponse<Token>>) response -> {
									// A null response is dropped here, so neither callback below
									// runs for it.
									return response != null;
								}
						)
						.subscribe(response -> {
							if (response.status) {
								Token token = response.data;
								// The session is updated with the token and code before the
								// presenter hears of success.
								UserSession.getInstance().acceptInvite(token, code);
								view.onRedeemSuccess(token);
							} else {
								view.onRedeemError(CommonUtils.extractErrorMessage(response.error));
							}
						}, throwable -> {
							// Network or parse failures pass null, which the fragment shows as the
							// generic invalid-code message.
							view.onRedeemError(null);
						})
		);
	}
}
