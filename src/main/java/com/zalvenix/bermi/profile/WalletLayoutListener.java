/*
 * One-shot layout callback that, once the profile screen is laid out, shows a wallet tutorial
 * dialog aligned with the wallet card. It measures the card's top relative to the fragment's
 * containerLayout and passes that with the balance to the dialog. The dialog's action dismisses it
 * and clicks the card, and showing the dialog is tracked.
 */
package com.zalvenix.bermi.profile;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.collections.FragmentExtKt;
import com.zalvenix.bermi.retrofit.schema.Balance;

class WalletLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ProfileFragment fragment;
    final Balance balance;

    WalletLayoutListener(ProfileFragment fragment, Balance balance) {
        this.fragment = fragment;
        this.balance = balance;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this run once; it must have been registered on
        // recyclerView's observer for the removal to take effect.
        if (fragment.recyclerView != null)
            fragment.recyclerView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);

        if (fragment.getView() == null)
            return;

        NavCard walletView = fragment.getView().findViewById(R.id.wallet);
        if (walletView == null)
            return;

        Rect rect = new Rect();
        walletView.getDrawingRect(rect);
        // Converts the card's rect from its own coordinates into containerLayout's, so rect.top is
        // the card's vertical offset within that layout.
        fragment.containerLayout.offsetDescendantRectToMyCoords(walletView, rect);
        int yPosition = rect.top;

        WalletTutorialDialog dialog = WalletTutorialDialog.newInstance(balance, yPosition);

        dialog.setListener(dialog1 -> {
            dialog1.dismiss();
            walletView.callOnClick();
        });

        FragmentExtKt.showChildFragment(fragment, dialog, null);
        EventTracker.trackShowWalletTutorial(fragment.getContext());
    }
}
