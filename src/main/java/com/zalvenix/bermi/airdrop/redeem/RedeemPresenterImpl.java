/*
 * Presenter that turns code input into model requests and model results into view updates, and on
 * success also posts an ActionFlag event on the default EventBus.
 */
package com.zalvenix.bermi.airdrop.redeem;

import android.text.Editable;

import com.zalvenix.bermi.common.state.ActionFlag;
import com.zalvenix.bermi.retrofit.schema.Token;

import org.greenrobot.eventbus.EventBus;

public class RedeemPresenterImpl implements RedeemPresenter {
	private RedeemView view;
	private RedeemModel model;

	RedeemPresenterImpl() {
		this.model = new RedeemModelImpl();
		model.attach(this);
	}

	@Override
	public void onRedeemDone(boolean open) {
		// Results arriving after detach are dropped. true opens the invite screen, false closes
		// the activity, which is what skip uses.
		if (view == null) return;

		if (open) {
			view.openInvite();
		} else {
			view.close();
		}
	}

	@Override
	public void onRedeemError(String reason) {
		if (view == null) return;

		view.hideLoading();
		view.showCodeHint(reason);
	}

	@Override
	public void onCodeEntered(String enteredText) {
		if (view == null) return;

		// Example: 7 characters clear the error state, while 8 or more show loading and start a
		// redeem.
		if (enteredText == null || enteredText.length() < 8) {
			view.clearError();
		} else {
			view.showLoading();
			model.redeemCode(enteredText);
		}
	}

	@Override
	public void onSkip() {
		onRedeemDone(false);
	}

	@Override
	public void attachView(RedeemView view) {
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

	@Override
	public void onRedeemSuccess(Token token) {
		if (view == null) return;
		view.showRedeemSuccess();
		// Posted after the view update, so subscribers receive it only when a view was attached.
		EventBus.getDefault().post(new ActionFlag());
	}

	@Override
	public void onCodeTextChanged(Editable s) {
		view.showLoading();
		model.redeemCode(s.toString());
	}
}
