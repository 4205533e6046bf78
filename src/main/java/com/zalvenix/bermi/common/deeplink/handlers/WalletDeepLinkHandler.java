/*
 * Maps every link to the PROFILE tab of WelcomeActivity, with WalletActivity added to the
 * builder's sequence and requireLogin set. Neither the path segments nor the Uri is read.
 */
package com.zalvenix.bermi.common.deeplink.handlers;

import android.net.Uri;

import com.zalvenix.bermi.common.deeplink.DeepLinkResolver;
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;
import com.zalvenix.bermi.wallet.WalletActivity;

import java.util.List;

public class WalletDeepLinkHandler implements DeepLinkResolver {
    public WalletDeepLinkHandler() {
    }

    @Override
    public DeepLinkTarget resolve(List<String> pathSegments, Uri data) {
        DeepLinkTarget.Builder builder = DeepLinkTarget.Builder.create();
        builder.setTab(MainTabLayout.TabType.PROFILE);
        builder.setActivity(WelcomeActivity.class);
        builder.addToSequence(WalletActivity.class);
        // Set before build(), so the returned target carries the flag.
        builder.requireLogin();
        return builder.build();
    }
}
