/*
 * Builds the rewards target: the PROFILE tab of WelcomeActivity, with RewardsActivity added to the
 * sequence and requireLogin set. resolve ignores its arguments and calls the public static
 * buildRewardsDeepLink. Other code can therefore get the same target without a Uri.
 */
package com.zalvenix.bermi.common.deeplink.handlers;

import android.net.Uri;

import com.zalvenix.bermi.common.deeplink.DeepLinkResolver;
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;
import com.zalvenix.bermi.rewards.RewardsActivity;

import java.util.List;

public class RewardsDeepLinkHandler implements DeepLinkResolver {
    public RewardsDeepLinkHandler() {
    }

    @Override
    public DeepLinkTarget resolve(List<String> pathSegments, Uri data) {
        return buildRewardsDeepLink();
    }

    /**
     * Static and takes no arguments; each call starts from a new Builder.create().
     */
    public static DeepLinkTarget buildRewardsDeepLink() {
        DeepLinkTarget.Builder builder = DeepLinkTarget.Builder.create();
        builder.setTab(MainTabLayout.TabType.PROFILE);
        builder.setActivity(WelcomeActivity.class);
        builder.addToSequence(RewardsActivity.class);
        builder.requireLogin();
        return builder.build();
    }
}
