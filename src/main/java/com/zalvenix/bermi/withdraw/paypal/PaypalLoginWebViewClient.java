/*
 * Watches the PayPal login web view for the connect redirect and trades the authorization code in
 * it for account info through the service API. It then hands that info, or an error message, back
 * to the calling activity as its result and finishes it. Any other URL goes to BaseWebViewClient.
 */
package com.zalvenix.bermi.withdraw.paypal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.web.BaseWebViewClient;
import com.zalvenix.bermi.common.view.FullScreenLoadingView;
import com.zalvenix.bermi.retrofit.NetworkRequestHelper;

class PaypalLoginWebViewClient extends BaseWebViewClient {
    /**
     * Receives the result and is finished; this is separate from the host passed to the base
     * client.
     */
    final PaypalLoginWebViewActivity activity;
    PaypalLoginWebViewClient(PaypalLoginWebViewActivity activity, Activity host, FullScreenLoadingView progressView, PageFinishedListener pageFinishedListener) {
        super(host, progressView, pageFinishedListener);
        this.activity = activity;
    }

    @SuppressLint("CheckResult")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Catch the PayPal redirect and exchange its authorization code for the account info
        if (url.contains("https://payout.example/paypalconnect")) {
            Uri uri = Uri.parse(url);
            // For a redirect ending in ?code=abc this gives "abc"; without the parameter it gives
            // null.
            String code = uri.getQueryParameter("code");
            // Covers both a missing and an empty code.
            if (!TextUtils.isEmpty(code)) {
                new NetworkRequestHelper().run(
                        BermiApplication.getInstance().getServiceApi().connectPaypalAccount(
                                UserSession.getInstance().getUserHash(), code),
                        goodResult -> {
                            Intent intent = new Intent();
                            // The caller reads the account info back under the "PAYPAL_INFO" key.
                            intent.putExtra("PAYPAL_INFO", goodResult.paypalInfo);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }, error -> {
                            String errorMessage = CommonUtils.extractErrorMessage(error);
                            // Falls back to a localized message when the error yields none.
                            if (errorMessage == null) {
                                errorMessage = activity.getString(R.string.withdraw_paypal_connect_account_error);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("PAYPAL_ERROR", errorMessage);
                            activity.setResult(Activity.RESULT_CANCELED, intent);
                            Log.e("paypal_login", errorMessage);
                            activity.finish();
                        });
            }
            else {
                // Without a code no result is set, so the caller sees the default RESULT_CANCELED
                // with no data.
                activity.finish();
            }
            // Returning true stops the WebView from loading the redirect page itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
