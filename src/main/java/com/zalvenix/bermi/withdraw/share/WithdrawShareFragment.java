/*
 * Success page shown after a withdrawal, offering to share the user's invite link on Facebook,
 * Twitter, WhatsApp or through the system chooser, or to skip and close the activity. The PayPal
 * flag from newInstance is read back from the arguments for every tracked event. initViews finds
 * the views, creates the Facebook callback manager and may show a rewarded video ad.
 * afterViewCreated then wires the share buttons, so it relies on initViews having run first.
 */
package com.zalvenix.bermi.withdraw.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvenix.bermi.Experiments;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.ShareHelper;
import com.zalvenix.bermi.video.ads.RewardedVideoManager;
import com.zalvenix.bermi.withdraw.WithdrawView;
import com.facebook.CallbackManager;

import androidx.core.content.ContextCompat;

public class WithdrawShareFragment extends BaseFragment<WithdrawView> {

  private TextView skipView;
  private Button facebookButton;
  private Button twitterButton;
  private Button whatsappButton;
  private Button shareButton;

  private CallbackManager callbackManager;

  public static WithdrawShareFragment newInstance(boolean isPaypalMode) {
    Bundle args = new Bundle();
    // Stored in the arguments so the flag survives fragment recreation.
    args.putBoolean("IS_PAYPAL", isPaypalMode);
    WithdrawShareFragment fragment = new WithdrawShareFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_withdraw_share;
  }

  @Override
  public void initViews(View root) {
    EventTracker.trackOpenWithdrawSharePage(getContext(),isPaypal());
    // Created before any share so that the Facebook share can report back through
    // onActivityResult.
    callbackManager = CallbackManager.Factory.create();
    parentListener.showTitle(getString(R.string.withdraw_success_title), R.color.light_grey,
        ContextCompat.getColor(getContext(), R.color.primaryTextColor));

    String currencyCode = AppPreferences.getDefaultCurrencyDisplay();

    parentListener.showCurrency(currencyCode, View.GONE);

    facebookButton = root.findViewById(R.id.facebook_share);
    twitterButton = root.findViewById(R.id.twitter_share);
    whatsappButton = root.findViewById(R.id.whatsapp_share);
    shareButton = root.findViewById(R.id.share);

    skipView = root.findViewById(R.id.skip);

    skipView.setOnClickListener(v -> {
      EventTracker.trackWithdrawShareSkip(getContext(), isPaypal());
      // Skip closes the whole activity, not just this page.
      getActivity().finish();
    });

    // show is called only when the experiment is on, and the ad event is tracked only when show
    // returns non-null.
    if (Experiments.isWithdrawVideoAds()
        && RewardedVideoManager.obtain(getActivity()).show(getActivity(), new WithdrawAdListener(this)) != null) {
      EventTracker.trackDisplayWithdrawAds(getContext());
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results so the Facebook share callback registered with this manager receives them.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void afterViewCreated() {

    // The same invite link appears in the message text and is also passed on its own to the
    // Facebook share.
    String message =
        getContext().getString(R.string.withdraw_share_message,
            UserSession.getInstance().getUser().getInviteLink(getContext()));

    String link = UserSession.getInstance().getUser().getInviteLink(getContext());

    facebookButton.setOnClickListener(v -> {
      EventTracker.trackWithdrawFacebookShare(getContext(), isPaypal());
      ShareHelper.shareFragmentToFacebook(this, link, message, callbackManager, null);
    });

    twitterButton.setOnClickListener(v -> {
      EventTracker.trackWithdrawTwitterShare(getContext(), isPaypal());
      ShareHelper.shareToTwitter(getContext(), message);
    });

    whatsappButton.setOnClickListener(v -> {
      EventTracker.trackWithdrawWhatsappShare(getContext(), isPaypal());
      ShareHelper.shareToWhatsApp(getContext(), message);
    });

    shareButton.setOnClickListener(v -> {
      EventTracker.trackWithdrawNativeShare(getContext(), isPaypal());
      ShareHelper.shareTextViaChooser(getContext(), message);
    });

  }

  public boolean isPaypal() {
    // Defaults to false when the flag is absent.
    return getArguments().getBoolean("IS_PAYPAL", false);
  }
}
