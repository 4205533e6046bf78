/*
 * Presenter contract for redeeming: view input comes in, and the model reports redeem success or
 * error back through it.
 */
package com.zalvenix.bermi.airdrop.redeem;

import android.text.Editable;

import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.retrofit.schema.Token;

public interface RedeemPresenter extends Presenter<RedeemView, RedeemModel> {
	void onCodeTextChanged(Editable s);
	void onRedeemSuccess(Token token);
	void onRedeemDone(boolean open);
	void onRedeemError(String reason);

	void onCodeEntered(String code);

	void onSkip();
}
