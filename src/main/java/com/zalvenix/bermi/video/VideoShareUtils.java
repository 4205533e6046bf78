/*
 * Builds a video's share link, with the referral code as a ref parameter for logged-in users, and
 * cuts a list window around a position.
 */
package com.zalvenix.bermi.video;

import android.content.Context;
import android.util.Pair;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.retrofit.schema.Video;

import java.util.List;

public class VideoShareUtils {

    public static String buildShareUrl(Context context, Video video) {

        String shareUrl = "https://video-share.example/videos/" + video.id;

        if (UserSession.getInstance().isLoggedIn()) {
            // Add referral code if user is logged in
            shareUrl += "?ref=" + UserSession.getInstance().getUser().getReferralCode();
        }

        return shareUrl;
    }

    public static Pair<Integer, List<Video>> getVideoWindow(List<Video> videos, int currentPosition) {
        // Position 10 in 100 videos gives items 0 to 39, clamped at both ends, and index 10 within
        // them.
        int startIndex = currentPosition - 30;
        int endIndex = currentPosition + 30;
        return Pair.create(currentPosition - Math.max(startIndex, 0), videos.subList(Math.max(startIndex, 0), Math.min(endIndex, videos.size())));
    }
}
