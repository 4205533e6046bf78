/*
 * Builds its data source from a video id and bundle through VideoPresenterFactory and attaches
 * itself to it. It passes view actions to the data source and results back to the view. Loaded
 * pages are deduplicated in pagingHelper, interleaved with ad placeholders by withAds and appended
 * to items, and only the new slice is sent to the view; adjustPosition and removeItemAt work on
 * that mixed list. attachView starts the first load when the view is empty, detach releases the
 * data source and clears view, and callbacks that reach the view return early while view is null.
 */
package com.zalvenix.bermi.video;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.WorkInfo;

import com.zalvenix.bermi.Experiments;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.social.UniqueList;
import com.zalvenix.bermi.download.VideoDownloadScheduler;
import com.zalvenix.bermi.mvvm.model.schema.AdConfig;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.FloatingVideoComment;
import com.zalvenix.bermi.retrofit.schema.GoogleVideoAd;
import com.zalvenix.bermi.retrofit.schema.IVideo;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.video.feed.VideoPresenterFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoFeedPresenterImpl implements VideoFeedPresenter {

    private boolean hasMore = true;
    private VideoFeedView view;
    private VideoDataSource dataSource;
    /**
     * Filled once from ARG_BLOCKED_USER_IDS in the constructor and read only by isUserBlocked.
     */
    private Set<String> blockedUserIds = new HashSet<>();
    /**
     * Index in items of the last inserted ad; -1 means none yet. With adDiff 4 and an empty list,
     * ads land at indices 4, 9, 14, with four videos between them.
     */
    private int adPosition = -1;
    /**
     * True while the first tracked WorkInfo is unfinished; onVideoDownloadRequested ignores
     * requests until it turns false.
     */
    private boolean isWatched = false;
    private List<AdConfig> adConfigs = new ArrayList<>();
    /**
     * Mixed list of videos and ads in the order they were sent to the view, minus entries dropped
     * by removeItemAt.
     */
    private List<IVideo> items = new ArrayList<>();
    /**
     * Remembers the videos of every page since the last reload; only the list returned by
     * addAllUnique is appended to the feed.
     */
    private UniqueList<Video> pagingHelper = new UniqueList<>();

    public VideoFeedPresenterImpl() {
        this(0, new Bundle());
    }

    public VideoFeedPresenterImpl(int videoId, Bundle bundle) {
        dataSource = VideoPresenterFactory.create(videoId, bundle);
        dataSource.attach(this);
        if (bundle != null) {
            ArrayList<String> ids = bundle.getStringArrayList("ARG_BLOCKED_USER_IDS");
            if (ids != null) {
                blockedUserIds.addAll(ids);
            }
        }
    }

    @Override
    public void onCreate() {}

    @Override
    public void onDestroy() {}

    @Override
    public boolean isUserBlocked(String publisherId) {
        // TextUtils.isEmpty covers both null and "", so such ids are never reported as blocked.
        if (TextUtils.isEmpty(publisherId)) {
            return false;
        }
        return blockedUserIds.contains(publisherId);
    }

    @Override
    public void releaseItem(VideoModelAdapter item) {
        if (this.view == null) {
            return;
        }
        this.view.releaseItem(item);
    }

    @Override
    public void onWorkInfoChanged(List<WorkInfo> infos) {
        // An empty list or a missing view changes nothing, not even isWatched.
        if (!infos.isEmpty() && view != null) {
            WorkInfo info = infos.get(0);
            // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so isWatched stays true
            // while the work is enqueued, blocked or running.
            isWatched = !info.getState().isFinished();
            // Missing keys give progress 0 and id -1.
            int progress = info.getProgress().getInt("PROGRESS", 0);
            view.onDownloadProgress(progress);
            int id = info.getOutputData().getInt("ARG_VIDEO_ID", -1);
            if (info.getState() == WorkInfo.State.SUCCEEDED
                    && dataSource.isVideoBlocked(id)) {
                view.showDownloadSuccess(info.getOutputData().getString("ARG_VIDEO_PREVIEW"),
                        info.getOutputData().getString("ARG_VIDEO_TITLE"));
            }
        }
    }

    @Override
    public void attachView(VideoFeedView view) {
        this.view = view;
        // Loads from zero only when the view holds no items, so re-attaching a view that already
        // shows videos loads nothing.
        if (view.isEmpty()) {
            dataSource.loadVideos(true);
        }
    }

    @Override
    public void onCommentSubmitted(VideoModelAdapter item, String comment) {
        dataSource.postComment(item, comment);
    }

    /**
     * Maps a video index to its position in the item list by skipping over the ads before it.
     *
     * @return the updated video index
     */
    @Override
    public int adjustPosition(int position) {
        // As position grows past each ad, later ads are tested against the grown value. Example:
        // items [V,V,Ad,V,V] with position 3 steps to 4, the fourth video. An empty list returns
        // -1 because of the clamp.
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof Video) && i <= position) {
                position++;
            }
        }
        return Math.min(position, items.size() - 1);
    }

    @Override
    public void onVideosLoaded(List<Video> videos, boolean fromZero) {
        if (view == null) return;
        // A reload drops items and the uniqueness history and resets ad spacing and hasMore.
        if (fromZero) {
            hasMore = true;
            pagingHelper.clear();
            items.clear();
            adPosition = -1;
        }
        List<Video> newItems = pagingHelper.addAllUnique(videos);
        // A page that adds nothing new, whether empty or all duplicates, ends paging; after that,
        // loadVideos(false) asks the view to refresh instead of loading.
        if (newItems.isEmpty()) {
            this.hasMore = false;
        }
        List<IVideo> adItems = withAds(newItems);
        items.addAll(adItems);
        // The view receives only the new slice, with fromZero telling it to replace rather than
        // append.
        view.onVideosLoaded(adItems, fromZero);
    }

    @Override
    public void loadVideos(boolean fromZero) {
        if (view == null) return;
        // Static content never reaches the data source; every load request becomes
        // onRefreshRequested.
        if (view.isStaticContent()) {
            view.onRefreshRequested();
            return;
        }
        // fromZero always loads, even after hasMore has turned false.
        if (fromZero || this.hasMore()) {
            dataSource.loadVideos(fromZero);
        } else {
            view.onRefreshRequested();
        }
    }

    @Override
    public void detach() {
        // The data source is detached first, then view is cleared, so later results from the data
        // source are dropped by the null checks.
        dataSource.detach();
        this.view = null;
    }

    @Override
    public void onLikeResult(boolean isLiked, VideoModelAdapter item) {
        if (view != null) {
            view.onLikeResult(isLiked, item);
        }
    }

    @Override
    public void loadFloatingComments(Video video, Integer pageNumber) {
        dataSource.loadFloatingComments(video, pageNumber);
    }

    @Override
    public void onFollowError(String followId, VideoModelAdapter item) {
        if (view == null) return;
        view.onFollowError(followId, item);
    }

    @Override
    public void onLikeToggled(VideoModelAdapter item) {
        dataSource.likeVideo(item);
    }

    @Override
    public void onCommentUpdated(int size, FloatingVideoComment video) {
        if (view == null) return;
        view.onCommentUpdated(size, video);
    }

    @Override
    public void onFollowRequested(VideoModelAdapter item) {
        dataSource.followOwner(item);
    }

    @Override
    public void showErrorToast(String error) {
        if (view == null) return;
        view.showErrorToast(error);
    }

    @Override
    public void onCommentPosted(VideoModelAdapter item, Comment comment) {
        if (view == null) return;
        // A null item is ignored even when a view is attached.
        if (item != null) {
            view.onCommentPosted(item, comment);
        }
    }

    @Override
    public void onVideoError(String error) {
        if (view == null) return;
        this.view.onVideoError(error);
    }

    @Override
    public void onLoadFailed(String error) {
        if (view == null) return;
        this.view.onLoadFailed(error);
    }

    @Override
    public void deleteVideo(int position, Video video) {
        if (video == null) return;
        // The local list is updated before the request is sent. An out-of-range position skips the
        // local removal, but the delete is still sent; a null video does nothing.
        removeItemAt(position);
        dataSource.deleteVideo(position, video);
    }

    @Override
    public void onVideoRemoved(int position, Video video) {
        if (this.view == null) return;
        this.view.onVideoRemoved(video);
    }

    @Override
    public void onVideoRemovedAt(int position) {
        removeItemAt(position);
    }

    @Override
    public void reportVideo(int position, Video video, String category) {
        dataSource.reportVideo(video, category);
        // Tells the view to remove the reported video, but items is left unchanged here.
        onVideoRemoved(position, video);
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void onVideoDownloadRequested(Video video) {
        // Removes the video from the data source before enqueuing the download with the app's
        // watermark.
        if (video != null && !isWatched) {
            dataSource.removeVideo(video.id);
            VideoDownloadScheduler.enqueueDownload(video, AppPreferences.getAppResources().getWatermark());
        }
    }

    /**
     * Inserts an ad before a video once enough items have followed the last ad,
     * unless ads are turned off.
     */
    private List<IVideo> withAds(List<Video> videos) {
        // Example with adDiff 4: the list holds 10 items and the last ad is at 9, so position
        // starts at 9. Videos fill indices 10 to 13, the next check gives 13 - 9 = 4, an ad goes
        // at 14, and the following video at 15. adDiff is 7 when the reduced-ads experiment is on.
        int position = items.size() - 1;
        List<IVideo> videoList = new ArrayList<>();
        int adDiff = Experiments.isNativeAdReduced() ? 7 : 4;
        boolean noAds = Experiments.isNativeAdNone();
        for (Video video : videos) {
            // With ads off, videos pass through and adPosition is not touched.
            if (noAds){
                videoList.add(video);
                continue;
            }
            if (position - adPosition >= adDiff) {
                videoList.add(new GoogleVideoAd());
                adPosition = ++position;
            }
            videoList.add(video);
            position++;
        }
        return videoList;
    }

    private void removeItemAt(int position) {
        // Positions outside the list are ignored silently.
        if (position < 0 || position >= this.items.size()) return;
        items.remove(position);
    }
}
