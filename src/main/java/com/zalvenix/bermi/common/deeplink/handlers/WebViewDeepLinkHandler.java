/*
 * Maps a link to WebViewActivity, added to the sequence after WelcomeActivity is set on the HOME
 * tab. The whole link Uri is passed along as both the page url and the title.
 */
package com.zalvenix.bermi.common.deeplink.handlers;

import android.net.Uri;
import android.os.Bundle;

import com.zalvenix.bermi.common.deeplink.DeepLinkResolver;
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;
import com.zalvenix.bermi.webactivities.WebViewActivity;

import java.util.List;

public class WebViewDeepLinkHandler implements DeepLinkResolver {
    @Override
    public DeepLinkTarget resolve(List<String> pathSegments, Uri data) {
        DeepLinkTarget.Builder builder = DeepLinkTarget.Builder.create();
        builder.setTab(MainTabLayout.TabType.HOME);
        builder.setActivity(WelcomeActivity.class);
        builder.addToSequence(WebViewActivity.class);
        DeepLinkTarget target = builder.build();

        // url and TITLE go into a nested Bundle, stored under com.zalvenix.bermi.Activity.BUNDLE
        // rather than directly in the target's extras.
        Bundle bundle = new Bundle();
        // data must be non-null, or toString throws. The full link string is used, not just its
        // path segments.
        bundle.putString("url", data.toString());
        bundle.putString("TITLE", data.toString());
        target.extras.putBundle("com.zalvenix.bermi.Activity.BUNDLE", bundle);

        return target;
    }
}
