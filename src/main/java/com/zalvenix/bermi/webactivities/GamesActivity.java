/*
 * Hosts the games web page in a WebView, with a loading view, a retry screen and a JavaScript
 * bridge that holds the WebView weakly. initViews sets up the WebView and prepares the ad helpers.
 * onCreate loads the URL only on a fresh start; otherwise saved state restores the WebView's
 * history. Each resume and pause calls the page's enterGame and exitGame functions, so the page
 * must define both as globals.
 */
package com.zalvenix.bermi.webactivities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseActivity;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CookieHelper;
import com.zalvenix.bermi.common.view.FullScreenLoadingView;
import com.zalvenix.bermi.common.view.NoNetworkView;
import com.zalvenix.bermi.common.web.BaseWebViewClient;
import com.zalvenix.bermi.common.web.GameWebViewClient;
import com.zalvenix.bermi.common.web.GamesJsBridge;
import com.zalvenix.bermi.video.ads.AdTimingManager;
import com.zalvenix.bermi.video.ads.RewardedVideoManager;

import java.lang.ref.WeakReference;

public class GamesActivity extends BaseActivity implements BaseWebViewClient.PageFinishedListener {
    private GameWebViewClient pageClient;

    private WebView webView;
    private FullScreenLoadingView progressBar;
    private NoNetworkView noNetworkView;

    /**
     * The games page shows no fragments of its own.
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
    protected void initData() {}

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (FullScreenLoadingView) findViewById(R.id.progressBar);

        noNetworkView = (NoNetworkView) findViewById(R.id.noNetworkView);
        noNetworkView.setVisibility(View.GONE);
        noNetworkView.setRetryClickListener(v -> loadUrl());

        initWebView();
    }

    private void initWebView() {
        CookieHelper.syncCookies();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // web chrome client
        webView.setWebChromeClient(new WebChromeClient());

        // page client
        pageClient = new GameWebViewClient(this, progressBar, this);
        webView.setWebViewClient(pageClient);

        // The bridge gets only a WeakReference to the WebView, so the bridge alone does not keep
        // the WebView alive.
        webView.addJavascriptInterface(new GamesJsBridge(this, new WeakReference<>(webView)), "Android");

        // Both ad helpers are prepared here with this activity, before onCreate loads the page.
        AdTimingManager.getInstance(this).ensureInterstitial();
        RewardedVideoManager.obtain(this);
    }

    private void loadUrl() {
        String gamesUrl = getString(R.string.games_url);
        String secretHost = AppPreferences.getSecretWebviewHost();
        if (secretHost != null) {
            // When a stored host is set, every occurrence of the fixed prefix is replaced with it;
            // otherwise the resource URL is used as it is.
            gamesUrl = gamesUrl.replace("https://webapp.example", secretHost);
        }

        progressBar.show();

        webView.loadUrl(gamesUrl);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the page is not reloaded here. Instead, onRestoreInstanceState, which runs
        // later, restores the WebView from the bundle.
        if (savedInstanceState == null) {
            loadUrl();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // 通知JS退出游戏。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("exitGame();", null);
        } else {
            webView.loadUrl("javascript:exitGame();");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads back what onSaveInstanceState wrote with WebView.saveState.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 通知JS进入游戏。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("enterGame();", null);
        } else {
            webView.loadUrl("javascript:enterGame();");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the WebView's back/forward history into the same bundle that onCreate checks when
        // deciding to skip the reload.
        webView.saveState(outState);
    }
}
