/*
 * View operations the redeem presenter calls to show loading, errors, success and navigation.
 */
package com.zalvenix.bermi.airdrop.redeem;

import com.zalvenix.bermi.mvp.MvpView;

public interface RedeemView extends MvpView<RedeemPresenter> {
	void hideLoading();
	void openInvite();
	void close();
	void showCodeHint(String hint);
	void showLoading();
	void showRedeemSuccess();
	void clearError();
}
