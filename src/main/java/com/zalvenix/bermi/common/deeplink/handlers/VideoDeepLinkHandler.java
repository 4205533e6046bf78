/*
 * Maps a link whose last path segment is a numeric video id to the HOME tab of WelcomeActivity.
 * The id goes into the target's extras as ARG_FIRST_VIDEO_ID.
 */
package com.zalvenix.bermi.common.deeplink.handlers;

import android.net.Uri;

import com.zalvenix.bermi.common.deeplink.DeepLinkResolver;
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;

import java.util.List;

public class VideoDeepLinkHandler implements DeepLinkResolver {
    public VideoDeepLinkHandler() {
    }

    @Override
    public DeepLinkTarget resolve(List<String> pathSegments, Uri data) {
        String path;
        int videoId;
        // This get is outside the try, so an empty segment list throws here and is not turned into
        // null.
        path = pathSegments.get(pathSegments.size() - 1);

        // Only the parse is guarded. A non-numeric last segment such as abc is logged, and null is
        // returned instead of a target.
        try {
            videoId = Integer.parseInt(path);
        } catch (Exception ex) {
            CrashLogger.logException(ex);
            return null;
        }

        DeepLinkTarget.Builder builder = DeepLinkTarget.Builder.create();
        builder.setTab(MainTabLayout.TabType.HOME);
        builder.setActivity(WelcomeActivity.class);
        DeepLinkTarget target = builder.build();
        // The int is autoboxed to Integer to suit putSerializable.
        target.extras.putSerializable("ARG_FIRST_VIDEO_ID", videoId);
        return target;
    }
}
