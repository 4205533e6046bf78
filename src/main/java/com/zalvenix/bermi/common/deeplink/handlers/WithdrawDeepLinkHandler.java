/*
 * Maps a withdraw link to the PROFILE tab of WelcomeActivity. It adds WalletActivity and then
 * WithdrawActivity to the sequence, sets requireLogin, and writes an EXTRA_PAGE extra of 2.
 */
package com.zalvenix.bermi.common.deeplink.handlers;

import android.net.Uri;

import com.zalvenix.bermi.common.deeplink.DeepLinkResolver;
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;
import com.zalvenix.bermi.wallet.WalletActivity;
import com.zalvenix.bermi.withdraw.WithdrawActivity;

import java.util.List;

public class WithdrawDeepLinkHandler implements DeepLinkResolver {
    public WithdrawDeepLinkHandler() {
    }

    @Override
    public DeepLinkTarget resolve(List<String> pathSegments, Uri data) {
        DeepLinkTarget.Builder builder = DeepLinkTarget.Builder.create();
        builder.setTab(MainTabLayout.TabType.PROFILE);
        builder.setActivity(WelcomeActivity.class);
        // The two addToSequence calls run in this order: WalletActivity first, then
        // WithdrawActivity.
        builder.addToSequence(WalletActivity.class);
        builder.addToSequence(WithdrawActivity.class);
        builder.requireLogin();
        DeepLinkTarget target = builder.build();
        // Written after build(), directly into the returned target's extras.
        target.extras.putInt("EXTRA_PAGE", 2);
        return target;
    }
}
