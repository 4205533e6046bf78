/*
 * Model contract for redeeming a referral code on behalf of the presenter.
 */
package com.zalvenix.bermi.airdrop.redeem;

import com.zalvenix.bermi.mvp.Attachable;

public interface RedeemModel extends Attachable<RedeemPresenter> {
	void redeemCode(String code);
}
