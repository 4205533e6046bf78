/*
 * Turns a feed type number and its argument Bundle into the matching VideoDataSource. create maps
 * types 1 through 6 to the Category, Liked, My, Specific, Search and FollowingVideosLoader
 * sources. Any other value falls back to FirstVideoPresenter. Each helper reads its own keys from
 * the Bundle. The list-backed feeds restore preloaded videos from the JSON under ARG_VIDEO_LIST,
 * along with the page they had reached.
 */
package com.zalvenix.bermi.video.feed;

import android.os.Bundle;

import com.zalvenix.bermi.common.JsonHelper;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.video.VideoDataSource;

import java.util.List;

public class VideoPresenterFactory {
    public static VideoDataSource create(int videoType, Bundle bundle) {
        switch (videoType) {
            case 1:
                return createCategoryVideos(bundle);
            case 2:
                return createLikedVideos(bundle);
            case 3:
                return createMyVideos(bundle);
            case 4:
                return createSpecificVideo(bundle);
            case 5:
                return createSearchVideos(bundle);
            case 6:
                return createPageVideos(bundle);
        }

        // Reached for 0, negatives and anything above 6.
        return createFirstVideo(bundle);
    }

    private static FollowingVideosLoader createPageVideos(Bundle bundle) {
        int pageIndex = bundle.getInt("ARG_PAGE");
        return new FollowingVideosLoader(pageIndex);
    }

    private static FirstVideoPresenter createFirstVideo(Bundle bundle) {
        // -1 when absent, the same value FirstVideoPresenter switches to after its first
        // successful load.
        int firstVideo = bundle.getInt("ARG_FIRST_VIDEO_ID", -1);
        return new FirstVideoPresenter(firstVideo);
    }

    private static LikedVideoPresenter createLikedVideos(Bundle bundle) {
        String videoJson = bundle.getString("ARG_VIDEO_LIST");
        List<Video> preLoadedVideos = JsonHelper.getInstance().fromJsonList(videoJson, Video[].class);
        // getInt yields 0 when ARG_PAGE is missing, so the next non-refresh load asks for batch 1.
        int page = bundle.getInt("ARG_PAGE");
        // The signed-in hash is used only when the key is absent or null. An empty string passes
        // through, and LikedVideoPresenter then replaces it with the signed-in hash itself.
        String hash = bundle.getString("ARG_TARGET_USER_HASH",
                UserSession.getInstance().getUserHash());
        return new LikedVideoPresenter(preLoadedVideos, page, hash);
    }

    private static MyVideoPresenter createMyVideos(Bundle bundle) {
        String videoJson = bundle.getString("ARG_VIDEO_LIST");
        List<Video> preLoadedVideos = JsonHelper.getInstance().fromJsonList(videoJson, Video[].class);
        int page = bundle.getInt("ARG_PAGE");
        // Same fallback; an empty value is replaced later, inside MyVideoPresenter.loadVideos.
        String hash = bundle.getString("ARG_TARGET_USER_HASH",
                UserSession.getInstance().getUserHash());
        return new MyVideoPresenter(preLoadedVideos, hash, page);
    }

    private static SearchVideoPresenter createSearchVideos(Bundle bundle) {
        String videoJson = bundle.getString("ARG_VIDEO_LIST");
        List<Video> preLoadedVideos = JsonHelper.getInstance().fromJsonList(videoJson, Video[].class);
        int page = bundle.getInt("ARG_PAGE");
        // Both default to null, and the values go straight into the search request.
        String searchQuery = bundle.getString("ARG_VIDEO_SEARCH_QUERY", null);
        String searchType = bundle.getString("ARG_VIDEO_SEARCH_TYPE", null);
        return new SearchVideoPresenter(preLoadedVideos, searchType, searchQuery, page);
    }

    private static SpecificVideoPresenter createSpecificVideo(Bundle bundle) {
        int videoId = bundle.getInt("ARG_SPECIFIC_VIDEO_ID");
        return new SpecificVideoPresenter(videoId);
    }

    private static CategoryVideoPresenter createCategoryVideos(Bundle bundle) {
        String videoJson = bundle.getString("ARG_VIDEO_LIST");
        List<Video> preLoadedVideos = JsonHelper.getInstance().fromJsonList(videoJson, Video[].class);
        int page = bundle.getInt("ARG_PAGE");
        String categories = bundle.getString("ARG_VIDEO_CATEGORY", null);
        return new CategoryVideoPresenter(preLoadedVideos, page, categories);
    }
}
