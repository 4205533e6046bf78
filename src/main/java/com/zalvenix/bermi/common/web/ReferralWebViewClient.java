/*
 * WebView client for the referral page that catches three fixed share URLs and turns them into
 * native shares of a referral message; every other URL goes to BaseWebViewClient's routing. The
 * message comes from a string resource filled with the user's uppercased referral code and invite
 * link. The Facebook share also gets the CallbackManager passed in at construction.
 */
package com.zalvenix.bermi.common.web;

import android.app.Activity;
import android.webkit.WebView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.ShareHelper;
import com.zalvenix.bermi.common.view.FullScreenLoadingView;
import com.facebook.CallbackManager;

import java.util.Locale;

public class ReferralWebViewClient extends BaseWebViewClient {

    CallbackManager callbackManager;

    public ReferralWebViewClient(Activity activity,
                                 CallbackManager callbackManager,
                                 FullScreenLoadingView loadingView,
                                 PageFinishedListener listener) {
        super(activity, loadingView, listener);
        this.callbackManager = callbackManager;
    }

    private String referralCode() {
        return UserSession.getInstance().getUser().getReferralCode().toUpperCase(Locale.ROOT);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        // The share text is built for every URL, including those that fall to the default branch,
        // so the session user must be available whenever this client handles a link.
        String shareTextAux = activity.getString(R.string.buddy_share_msg, referralCode(), UserSession.getInstance().getUser().getInviteLink(activity));
        String inviteLink = UserSession.getInstance().getUser().getInviteLink(activity);
        // Matching is on the exact URL string, so a share link carrying any query or fragment
        // falls to the default branch.
        switch (url) {
            case "https://api.streamapp.example/referral/share/native": {
                ShareHelper.shareTextViaChooser(activity, shareTextAux);
                break;
            }
            case "https://api.streamapp.example/referral/share/whatsapp": {
                ShareHelper.shareToWhatsApp(activity, shareTextAux);
                break;
            }
            case "https://api.streamapp.example/referral/share/facebook": {
                ShareHelper.shareActivityToFacebook(
                        activity,
                        inviteLink,
                        shareTextAux,
                        callbackManager,
                        null
                );
                break;
            }
            default: {
                super.shouldOverrideUrlLoading(view, url);
            }
        }

        // Share URLs are always consumed, so the WebView never navigates to them.
        return true;
    }
}
