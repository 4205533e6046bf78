/*
 * Hosts a referral web page in a WebView, with a loading view and a retry screen for failed loads.
 * initViews finds the views and sets up the WebView through initWebView, then onCreate calls
 * loadUrl. When ReferralWebViewClient reports that the page has finished, onPageFinished2 shows
 * either the page or the no-network view, based on the client's pageError flag. A Facebook
 * CallbackManager is shared with the page client and receives activity results.
 */
package com.zalvenix.bermi.webactivities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseActivity;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CookieHelper;
import com.zalvenix.bermi.common.view.FullScreenLoadingView;
import com.zalvenix.bermi.common.view.NoNetworkView;
import com.zalvenix.bermi.common.web.BaseWebViewClient;
import com.zalvenix.bermi.common.web.JsBridge;
import com.zalvenix.bermi.common.web.ReferralWebViewClient;
import com.facebook.CallbackManager;

public class BuddyActivity extends BaseActivity implements BaseWebViewClient.PageFinishedListener {
    private ReferralWebViewClient pageClient;

    private WebView webView;
    private FullScreenLoadingView progressBar;
    private NoNetworkView noNetworkView;

    private CallbackManager callbackManager;

    /**
     * The referral page shows no fragments of its own.
     */
    @Override
    public void showFragment(Fragment fragment, boolean animate) {
        showFragment(fragment, animate, true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (FullScreenLoadingView) findViewById(R.id.progressBar);

        noNetworkView = (NoNetworkView) findViewById(R.id.noNetworkView);
        noNetworkView.setVisibility(View.GONE);
        // Retry reloads the same URL, and the next page-finished callback swaps the views back if
        // the load succeeds.
        noNetworkView.setRetryClickListener((view) -> loadUrl());

        initWebView();
    }

    private void initWebView() {
        if (!AppPreferences.isFirstReferralVisit()) {
            EventTracker.trackFirstReferralPageVisit(this);
            AppPreferences.markFirstReferralVisit();
        }

        CookieHelper.syncCookies();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop onward, which is why the version is
            // checked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // web chrome client
        webView.setWebChromeClient(new WebChromeClient());

        // Created before the page client, which receives it, and used again in onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        // page client
        pageClient = new ReferralWebViewClient(this, callbackManager, progressBar, this);
        webView.setWebViewClient(pageClient);

        // Exposes the bridge to page scripts as the global object Android.
        webView.addJavascriptInterface(new JsBridge(this), "Android");
    }

    private void loadUrl() {
        String buddyUrl = getString(R.string.buddy_url);
        String secretHost = AppPreferences.getSecretWebviewHost();
        // When AppPreferences returns a host, every occurrence of the fixed prefix in the resource
        // URL is replaced by it. When it returns null, the resource URL is loaded unchanged.
        if (secretHost != null) {
            buddyUrl = buddyUrl.replace("https://webapp.example", secretHost);
        }

        progressBar.show();

        webView.loadUrl(buddyUrl);
    }

    @Override
    public void onPageFinished2() {
        // Exactly one of the two views is visible afterwards.
        if (pageClient.pageError) {
            noNetworkView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadUrl uses webView and progressBar, so initViews must have assigned them by the time
        // super.onCreate returns.
        loadUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the CallbackManager created in initWebView.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
