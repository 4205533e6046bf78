/*
 * Model contract for the invite screen; adds nothing beyond attaching a presenter.
 */
package com.zalvenix.bermi.airdrop.invite;

import com.zalvenix.bermi.mvp.Attachable;

public interface InviteModel extends Attachable<InvitePresenter> {
}
