/*
 * Process-wide singleton that creates the current user's invite link with the AppsFlyer share
 * helper and reports it to the backend. generateInviteLink reads the referral code and user name
 * from UserSession and starts generation, and the library then calls onResponse with a short URL
 * or calls onResponseError. onResponse removes the referrer-id query parameter, stores an invite
 * link built from the referral code in UserSession, and sends the referral code with the short URL
 * through putReferralShortLink.
 */
package com.zalvenix.bermi.common;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class InviteLinkManager implements CreateOneLinkHttpTask.ResponseListener {

    private static final InviteLinkManager instance = new InviteLinkManager();

    public static InviteLinkManager getInstance() {
        return instance;
    }

    public void generateInviteLink() {
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(BermiApplication.getInstance());
        // getUser loads from preferences when needed, so a user is available even before the
        // session has been filled.
        linkGenerator.setReferrerCustomerId(UserSession.getInstance().getUser().getReferralCode());
        linkGenerator.setReferrerName(UserSession.getInstance().getUser().getUserName());
        linkGenerator.generateLink(BermiApplication.getInstance(), this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResponse(String shortURL) {
        String sourceURL = shortURL;
        try {
            Uri uri = Uri.parse(sourceURL);
            Set<String> queryParamNames = uri.getQueryParameterNames();

            // Rebuilds the URL from scheme, authority and path and then adds back every query
            // parameter except af_referrer_customer_id, so ?a=1&af_referrer_customer_id=X&b=2
            // becomes ?a=1&b=2. Any URL fragment is dropped, and each parameter keeps only its
            // first value.
            Uri.Builder builder = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .authority(uri.getAuthority())
                    .path(uri.getPath());

            for (String paramName : queryParamNames) {
                if (!paramName.equals("af_referrer_customer_id")) {
                    builder.appendQueryParameter(paramName, uri.getQueryParameter(paramName));
                }
            }
            shortURL = builder.build().toString();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        String referralCode = UserSession.getInstance().getUser().getReferralCode();
        // The stored invite link depends only on the referral code, not on the generated short
        // URL.
        UserSession.getInstance().setInviteLink2("https://media-app.example/invite/" + referralCode);

        ReferralLinkRequest request = new ReferralLinkRequest(referralCode, shortURL);

        // Runs on the io scheduler; the success handler ignores the response and errors are only
        // logged, so a failed upload is not retried here.
        BermiApplication.getInstance().getServiceApi().putReferralShortLink(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter((io.reactivex.functions.Predicate<BaseResponse<String>>) response -> response != null)
                .subscribe((io.reactivex.functions.Consumer<BaseResponse<String>>) response -> {
                }, (io.reactivex.functions.Consumer<Throwable>) throwable -> CrashLogger.logException(throwable));
    }


    @Override
    public void onResponseError(String s) {
        CrashLogger.logException(new Exception("Failed to generate Onelink invite link"));
    }

    public static class ReferralLinkRequest {

        @SerializedName("invite_code")
        String inviteCode;

        @SerializedName("referral_link")
        String referralLink;

        public ReferralLinkRequest(String inviteCode, String referralLink) {
            this.inviteCode = inviteCode;
            this.referralLink = referralLink;
        }
    }
}
