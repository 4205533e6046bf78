/*
 * Routes link clicks inside a WebView. Profile links become an invite-code deep link posted on the
 * EventBus, links to the app's own host load in the same WebView, and any other URL goes to the
 * system as an ACTION_VIEW intent. When a page finishes, it hides a full-screen loading view and
 * notifies a listener, and pageError records whether the current load reported an error. The
 * activity and loading view are held weakly so the client doesn't keep a closed screen alive, and
 * subclasses reuse this routing through super.shouldOverrideUrlLoading.
 */
package com.zalvenix.bermi.common.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.deeplink.handlers.InviteCodeDeepLinkHandler;
import com.zalvenix.bermi.common.state.DeepLinkHolder;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.view.FullScreenLoadingView;
import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class BaseWebViewClient extends WebViewClient {

    private static final String APP_HOST = "streamapp.example";

    protected WeakReference<Activity> activityRef;
    private WeakReference<FullScreenLoadingView> loadingViewRef;
    private PageFinishedListener listener;
    /**
     * Reset on each page start and set by the legacy onReceivedError callback, so a true value
     * refers to the most recent load.
     */
    public boolean pageError = false;

    public BaseWebViewClient(Activity activity,
                             FullScreenLoadingView loadingView,
                             PageFinishedListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.loadingViewRef = new WeakReference<>(loadingView);
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The view may already be gone if the screen was torn down; in that case only the listener
        // is notified.
        FullScreenLoadingView loadingView = loadingViewRef.get();
        if (loadingView != null) {
            loadingView.hide();
        }
        if (listener != null) {
            listener.onPageFinished2();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageError = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        pageError = true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Activity activity = activityRef.get();
        if (activity == null) {
            // Returning false lets the WebView load the URL itself once the activity is no longer
            // available.
            return false;
        }

        String BUDDY_PROFILE_LINK = "https://streamapp.example/profile/";
        if (url.contains(BUDDY_PROFILE_LINK)) {
            try {
                Uri uri = Uri.parse(url);
                InviteCodeDeepLinkHandler deepLinkHandler = new InviteCodeDeepLinkHandler();
                DeepLinkTarget target = deepLinkHandler.resolve(uri.getPathSegments(), uri);
                DeepLinkHolder deepLinkHolder = new DeepLinkHolder(target);
                EventBus.getDefault().post(deepLinkHolder);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            // Profile links are consumed even when resolving fails: the exception is logged and
            // the WebView doesn't navigate.
            return true;
        }

        Uri uri = Uri.parse(url);
        // Only http or https links to the app host or a subdomain of it stay in the WebView; a
        // host that merely ends in the same letters without a dot before them doesn't match.
        if (isAppUri(uri)) {
            view.loadUrl(url);
        } else {
            try {
                // Other links, custom schemes included, go to whichever app handles them; if none
                // does, the failure is logged and the link is still consumed.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                CrashLogger.logException(e);
            }
        }
        return true;
    }

    private static boolean isAppUri(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        // Lowercasing with Locale.ROOT keeps the comparison independent of the device language.
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("https") && !scheme.equals("http")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(APP_HOST) || host.endsWith("." + APP_HOST);
    }

    public interface PageFinishedListener {
        void onPageFinished2();
    }

}
