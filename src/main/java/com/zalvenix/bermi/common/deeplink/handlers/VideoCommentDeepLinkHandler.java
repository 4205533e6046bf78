/*
 * Maps a video comment link to the HOME tab of WelcomeActivity. It reads numeric ids from the last
 * one or two path segments. It always sets the video id and ARG_SHOW_COMMENT, and adds
 * ARG_COMMENT_ID only when a comment id was found.
 */
package com.zalvenix.bermi.common.deeplink.handlers;

import android.net.Uri;

import com.zalvenix.bermi.common.deeplink.DeepLinkResolver;
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;

import java.util.List;

public class VideoCommentDeepLinkHandler implements DeepLinkResolver {
    public VideoCommentDeepLinkHandler() {
    }

    @Override
    public DeepLinkTarget resolve(List<String> pathSegments, Uri data) {
        int commentId, videoId;
        try {
            // The last segment must parse as an int. Otherwise, including when the list is empty,
            // the exception is logged and null is returned.
            commentId = Integer.parseInt(pathSegments.get(pathSegments.size() - 1));
        } catch (Exception ex) {
            CrashLogger.logException(ex);
            return null;
        }

        // Without a numeric segment before it, the last segment is the video id and no comment is targeted.
        try {
            videoId = Integer.parseInt(pathSegments.get(pathSegments.size() - 2));
        } catch (Exception ex) {
            // Segments [v, 42] give video 42 and no comment. A single segment [42] also lands
            // here, because index -1 throws. Segments [v, 42, 7] give video 42 and comment 7.
            videoId = commentId;
            commentId = -1;
        }

        DeepLinkTarget.Builder builder = DeepLinkTarget.Builder.create();
        builder.setTab(MainTabLayout.TabType.HOME);
        builder.setActivity(WelcomeActivity.class);
        DeepLinkTarget target = builder.build();
        target.extras.putInt("ARG_FIRST_VIDEO_ID", videoId);
        target.extras.putBoolean("ARG_SHOW_COMMENT", true);
        // -1 is the "no comment" marker, so a parsed comment id of -1 is left out as well.
        if (commentId != -1) {
            target.extras.putInt("ARG_COMMENT_ID", commentId);
        }

        return target;
    }
}
