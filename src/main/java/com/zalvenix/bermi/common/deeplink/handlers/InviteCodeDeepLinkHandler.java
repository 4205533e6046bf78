/*
 * Maps a link to the HOME tab of WelcomeActivity and passes the link's last path segment on as an
 * invite code. The code is stored in the target's extras under ARG_TARGET_INVITE_CODE.
 */
package com.zalvenix.bermi.common.deeplink.handlers;

import android.net.Uri;

import com.zalvenix.bermi.common.deeplink.DeepLinkResolver;
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;

import java.util.List;

public class InviteCodeDeepLinkHandler implements DeepLinkResolver {
    public InviteCodeDeepLinkHandler() {
    }

    @Override
    public DeepLinkTarget resolve(List<String> pathSegments, Uri data) {
        // For segments [invite, AB12] the code is AB12; an empty list gives index -1, so get
        // throws.
        String inviteCode = pathSegments.get(pathSegments.size() - 1);

        DeepLinkTarget.Builder builder = DeepLinkTarget.Builder.create();
        builder.setTab(MainTabLayout.TabType.HOME);
        builder.setActivity(WelcomeActivity.class);
        DeepLinkTarget target = builder.build();
        // The extra is written after build(), straight into the returned target's extras.
        target.extras.putSerializable("ARG_TARGET_INVITE_CODE", inviteCode);
        return target;
    }
}
