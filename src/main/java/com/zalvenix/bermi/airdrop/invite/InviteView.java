/*
 * View contract for the invite screen, declaring nothing beyond the base MVP view.
 */
package com.zalvenix.bermi.airdrop.invite;

import com.zalvenix.bermi.mvp.MvpView;

public interface InviteView extends MvpView<InvitePresenter> {
}
