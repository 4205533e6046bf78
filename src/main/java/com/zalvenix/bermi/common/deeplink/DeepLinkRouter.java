/*
 * Decides where an incoming intent leads. A URI counts as a deep link only when both its scheme
 * and its host are in the allowed sets. Such links go to a resolver chosen by path segment,
 * falling back to the home handler when none matches or the resolver returns null, and the result
 * goes to openTarget with the full URI as tracking URL. Other URIs go to openUri, and an intent
 * without data opens home with no tracking URL. Every branch calls the navigator, so one must be
 * attached before handleIntent.
 */
package com.zalvenix.bermi.common.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.zalvenix.bermi.common.deeplink.handlers.FollowedVideoLink;
import com.zalvenix.bermi.common.deeplink.handlers.HomeDeepLinkHandler;
import com.zalvenix.bermi.common.deeplink.handlers.InviteCodeDeepLinkHandler;
import com.zalvenix.bermi.common.deeplink.handlers.NotificationDeepLinkHandler;
import com.zalvenix.bermi.common.deeplink.handlers.ProfileBuddyDeepLinkHandler;
import com.zalvenix.bermi.common.deeplink.handlers.RewardsDeepLinkHandler;
import com.zalvenix.bermi.common.deeplink.handlers.VideoCommentDeepLinkHandler;
import com.zalvenix.bermi.common.deeplink.handlers.VideoDeepLinkHandler;
import com.zalvenix.bermi.common.deeplink.handlers.VideoViewedLink;
import com.zalvenix.bermi.common.deeplink.handlers.WalletDeepLinkHandler;
import com.zalvenix.bermi.common.deeplink.handlers.WebViewDeepLinkHandler;
import com.zalvenix.bermi.common.deeplink.handlers.WithdrawDeepLinkHandler;

import java.util.List;
import java.util.Set;

public class DeepLinkRouter implements DeepLinkProcessor {

    /**
     * Static sets shared by every router and built once when the class loads.
     */
    private static Set<String> schemes = new AllowedSchemes();
    private static Set<String> hosts = new AllowedHosts();
    private DeepLinkNavigator view;

    public DeepLinkRouter() {

    }

    /**
     * Keywords are checked in a fixed order and the first match wins, so a path holding several of
     * them goes to the earliest: /videos/5/comment picks VideoDeepLinkHandler, not the comment
     * handler. Matching compares whole segments at any position and is case-sensitive, so Videos
     * does not match; null means no keyword matched.
     */
    public static DeepLinkResolver findResolver(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.contains("videos")) {
            return new VideoDeepLinkHandler();
        } else if (pathSegments.contains("gotoinvite")) {
            return new ProfileBuddyDeepLinkHandler();
        } else if (pathSegments.contains("comment")) {
            return new VideoCommentDeepLinkHandler();
        } else if (pathSegments.contains("gotoreward")) {
            return new RewardsDeepLinkHandler();
        } else if (pathSegments.contains("pilot-program")) {
            return new WebViewDeepLinkHandler();
        } else if (pathSegments.contains("gotonotificationcenter")) {
            return new NotificationDeepLinkHandler();
        } else if (pathSegments.contains("gotowallet")) {
            return new WalletDeepLinkHandler();
        } else if (pathSegments.contains("gotowithdrawhistory")) {
            return new WithdrawDeepLinkHandler();
        } else if (pathSegments.contains("profile")) {
            return new InviteCodeDeepLinkHandler();
        } else if (pathSegments.contains("videoviewed")) {
            return new VideoViewedLink();
        } else if (pathSegments.contains("followeevideo")) {
            return new FollowedVideoLink();
        }
        return null;
    }

    public static boolean isDeepLink(Uri data) {
        if (data == null) {
            return false;
        }
        String scheme = data.getScheme();
        String host = data.getHost();
        return schemes.contains(scheme) && hosts.contains(host);
    }

    @Override
    public void attach(DeepLinkNavigator view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void handleIntent(Intent deepLink) {
        if (deepLink != null && deepLink.getData() != null) {
            Uri data = deepLink.getData();
            if (isDeepLink(data)) {
                DeepLinkResolver resolver = findResolver(data);
                if (resolver == null) {
                    resolver = new HomeDeepLinkHandler();
                }
                DeepLinkTarget target = resolver.resolve(data.getPathSegments(), data);
                // a video or comment link without a numeric id resolves to null: it opens home
                if (target == null) {
                    target = new HomeDeepLinkHandler().resolve(data.getPathSegments(), data);
                }
                view.openTarget(target, data.toString());
            } else {
                view.openUri(data);
            }
        } else {
            // With no data the home handler is called with a null path and a null URI, so it has
            // to accept both.
            DeepLinkTarget target = new HomeDeepLinkHandler().resolve(null, null);
            view.openTarget(target, null);
        }
    }

}
