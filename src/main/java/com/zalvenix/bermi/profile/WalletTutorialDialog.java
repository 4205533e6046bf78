/*
 * A full-screen transparent dialog that highlights a wallet card at a caller-given top margin,
 * showing the balance converted to US dollars. Tapping the card is tracked and passed to the
 * WalletTutorialListener; tapping elsewhere on the container is tracked and dismisses the dialog.
 * Once its view is created, it sets the preference flag that ProfilePresenter2 reads when deciding
 * on the tutorial.
 */
package com.zalvenix.bermi.profile;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseDialogFragment;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.util.AppComponents;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.retrofit.schema.Balance;

public class WalletTutorialDialog extends BaseDialogFragment {

    private WalletTutorialListener                listener;
    private int                                   topMargin;
    private Balance                               balance;

    private ConstraintLayout tutorialContainer;
    private NavCard          walletNavCard;
    private TextView         titleView;

    /**
     * The margin and balance are held in fields rather than in the arguments bundle, which stays
     * empty.
     */
    public static WalletTutorialDialog newInstance(Balance balance, int topMargin) {
        Bundle args = new Bundle();

        WalletTutorialDialog fragment = new WalletTutorialDialog();
        fragment.setArguments(args);
        fragment.topMargin = topMargin;
        fragment.balance = balance;
        return fragment;
    }

    /**
     * Uses views found in initViews, so those must already be set. With no listener, a card tap is
     * only tracked.
     */
    @Override
    protected void initData() {
        walletNavCard.setOnClickListener(v -> {
            EventTracker.trackClickWalletInWalletTutorial(getContext());
            if (listener != null) {
                listener.onWalletTutorialAction(this);
            }
        });
        tutorialContainer.setOnClickListener(v -> {
            EventTracker.trackDismissWalletTutorial(getContext());
            dismiss();
        });
    }

    /**
     * Runs in onResume, when the dialog window is available, to stretch it to the whole screen
     * with a transparent background.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppPreferences.setWalletTutorialDisplayed(true);
    }

    @Override
    protected void initViews(View view) {
        tutorialContainer = view.findViewById(R.id.wallet_tutorial_container);

        // The margin is written straight into the card's existing ConstraintLayout params, so the
        // requestLayout below is needed for it to take effect. A missing balance leaves the
        // subtitle unset and is logged instead of failing.
        walletNavCard = view.findViewById(R.id.wallet_tutorial);
        ((ConstraintLayout.LayoutParams) walletNavCard.getLayoutParams()).topMargin = topMargin;
        if (balance != null) {
            walletNavCard.setSubTitle(balance.formatEmogiIntoFiatCurrency(Currency.US_DOLLAR));
        } else {
            CrashLogger.logException(new Exception("Missing Balance when displaying wallet tutorial dialog"));
        }
        walletNavCard.requestLayout();

        titleView = view.findViewById(R.id.wallet_tutorial_title);

        String titleString = getContext().getString(R.string.wallet_tutorial_title, "\ud83d\udcb8");
        AppComponents.getInstance().setText(titleView, titleString);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_wallet_tutorial;
    }

    public void setListener(WalletTutorialListener listener) {
        this.listener = listener;
    }

    public interface WalletTutorialListener {
        void onWalletTutorialAction(WalletTutorialDialog dialog);
    }
}
