/*
 * View contract that a WalletPresenter attaches to and can ask to refresh.
 */
package com.zalvenix.bermi.wallet;

import com.zalvenix.bermi.mvp.Attachable;

public interface WalletView2 extends Attachable<WalletPresenter> {
    void refresh();
}
