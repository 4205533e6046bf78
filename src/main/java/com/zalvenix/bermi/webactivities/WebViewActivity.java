/*
 * Opens a URL passed in the launching intent inside a WebView, with a title taken from the same
 * intent and a retry screen for failed loads. Both values come from a nested Bundle stored under
 * the key "com.zalvenix.bermi.Activity.BUNDLE" in the intent extras, read as TITLE and url. The
 * fields, initWebView and loadUrl are protected, so subclasses can use or override them.
 */
package com.zalvenix.bermi.webactivities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseActivity;
import com.zalvenix.bermi.common.JsBridge;
import com.zalvenix.bermi.common.view.FullScreenLoadingView;
import com.zalvenix.bermi.common.view.NoNetworkView;
import com.zalvenix.bermi.common.web.BaseWebViewClient;

public class WebViewActivity extends BaseActivity implements BaseWebViewClient.PageFinishedListener {
    protected WebView webView;
    protected TextView titleView;
    protected FullScreenLoadingView progressBar;
    private NoNetworkView noNetworkView;

    protected BaseWebViewClient pageClient;


    /**
     * A web page shows no fragments of its own.
     */
    @Override
    public void showFragment(Fragment fragment, boolean animate) {
        showFragment(fragment, animate, true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    private void loadTitle() {
        // Without extras or the nested bundle, the title view keeps whatever the layout defines. A
        // missing TITLE key sets an empty title.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras().getBundle("com.zalvenix.bermi.Activity.BUNDLE");
        if (bundle == null) {
            return;
        }

        String title = bundle.getString("TITLE", "");
        titleView.setText(title);
    }

    @Override
    public void onPageFinished2() {
        if (pageClient.pageError) {
            noNetworkView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        // Called right after titleView is assigned, because loadTitle writes to it.
        loadTitle();

        progressBar = (FullScreenLoadingView) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.web_view);

        noNetworkView = (NoNetworkView) findViewById(R.id.noNetworkView);
        noNetworkView.setVisibility(View.GONE);
        noNetworkView.setRetryClickListener(v -> loadUrl());

        initWebView();
    }

    protected void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // web chrome client
        webView.setWebChromeClient(new WebChromeClient());

        // page client
        pageClient = new BaseWebViewClient(this, progressBar, this);

        // Exposed to page scripts as the global object Android.
        webView.addJavascriptInterface(new JsBridge(), "Android");

        webView.setWebViewClient(pageClient);
    }

    protected void loadUrl() {
        Bundle bundle = getIntent().getExtras();
        bundle = bundle == null ? null : bundle.getBundle("com.zalvenix.bermi.Activity.BUNDLE");
        // With no nested bundle or no url entry, nothing loads and the loading view is never
        // shown.
        if (bundle == null) {
            return;
        }

        String url = bundle.getString("url");
        if (url == null) {
            return;
        }

        progressBar.show();

        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads once per onCreate, including after recreation. loadUrl needs the views that
        // initViews assigns.
        loadUrl();
    }
}
