/*
 * Web view screen that opens PayPal's sign-in page for connecting an account. JavaScript and DOM
 * storage are on, and a PaypalLoginWebViewClient handles page loads.
 */
package com.zalvenix.bermi.withdraw.paypal;

import android.webkit.WebChromeClient;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.webactivities.WebViewActivity;

public class PaypalLoginWebViewActivity extends WebViewActivity {

  @Override
  protected void initWebView() {
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);

    webView.setWebChromeClient(new WebChromeClient());
    // The activity is handed to the client in three roles, alongside the progress bar.
    pageClient = new PaypalLoginWebViewClient(this, this, progressBar, this);
    webView.setWebViewClient(pageClient);

    titleView.setText(getString(R.string.withdraw_paypal_connect_title));
  }

  @Override
  protected void loadUrl() {

    // The spinner is shown before the load starts.
    progressBar.show();

    webView.loadUrl("https://www.paypal.com/signin/authorize?flowEntry=CWPP_large&client_id=YOUR_PAYPAL_CLIENT_ID&response_type=code&scope=openid%20address%20email%20profile%20https%3A%2F%2Furi.paypal.com%2Fservices%2Fpaypalattributes&redirect_uri=https%253A%252F%252Fpayout.example%252Fpaypalconnect&newUI=Y");

  }
}
