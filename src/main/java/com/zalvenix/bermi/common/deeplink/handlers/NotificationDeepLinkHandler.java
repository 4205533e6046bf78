/*
 * Maps every link to the NOTIFICATION tab of WelcomeActivity and marks the target with
 * requireLogin. Neither the path segments nor the Uri is read.
 */
package com.zalvenix.bermi.common.deeplink.handlers;

import android.net.Uri;

import com.zalvenix.bermi.common.deeplink.DeepLinkResolver;
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;

import java.util.List;

public class NotificationDeepLinkHandler implements DeepLinkResolver {
    public NotificationDeepLinkHandler() {
    }

    @Override
    public DeepLinkTarget resolve(List<String> pathSegments, Uri data) {
        DeepLinkTarget.Builder builder = DeepLinkTarget.Builder.create();
        builder.setTab(MainTabLayout.TabType.NOTIFICATION);
        builder.setActivity(WelcomeActivity.class);
        // This is called before build(), so the flag is part of what build() returns.
        builder.requireLogin();
        return builder.build();
    }
}
