/*
 * Presenter contract linking the invite view and model, with no extra methods.
 */
package com.zalvenix.bermi.airdrop.invite;

import com.zalvenix.bermi.mvp.Presenter;

public interface InvitePresenter extends Presenter<InviteView, InviteModel> {
}
