/*
 * Presenter contract between a VideoFeedView and a VideoDataSource. In VideoFeedPresenterImpl,
 * user actions such as loadVideos, onLikeToggled, onFollowRequested, onCommentSubmitted,
 * deleteVideo, reportVideo and onVideoDownloadRequested go to the data source. Results such as
 * onVideosLoaded, onLikeResult, onCommentPosted and the error callbacks go to the view. It also
 * holds feed state the view relies on: blocked publishers, whether more pages exist, and the
 * mapping from video index to list position once ads are mixed in.
 */
package com.zalvenix.bermi.video;

import androidx.work.WorkInfo;

import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.FloatingVideoComment;
import com.zalvenix.bermi.retrofit.schema.Video;

import java.util.List;

public interface VideoFeedPresenter extends Presenter<VideoFeedView, VideoDataSource> {

    boolean isUserBlocked(String publisherId);

    void releaseItem(VideoModelAdapter item);

    int adjustPosition(int position);

    void onLoadFailed(String message);

    void onLikeResult(boolean isLiked, VideoModelAdapter item);

    void onVideosLoaded(List<Video> videos, boolean fromZero);

    boolean hasMore();

    void onVideoError(String message);

    void loadVideos(boolean fromZero);

    void loadFloatingComments(Video video, Integer pageNumber);

    void onFollowRequested(VideoModelAdapter item);

    void onFollowError(String followId, VideoModelAdapter item);

    void onCommentSubmitted(VideoModelAdapter item, String comment);

    void onCommentPosted(VideoModelAdapter item, Comment comment);

    void deleteVideo(int position, Video video);

    void onVideoRemoved(int position, Video video);

    void onVideoRemovedAt(int position);

    void reportVideo(int position, Video video, String category);

    void onLikeToggled(VideoModelAdapter item);

    void onCommentUpdated(int size, FloatingVideoComment video);

    void showErrorToast(String errorDescription);

    void onVideoDownloadRequested(Video video);

    /**
     * Receives WorkManager status lists for a download; the implementation reads only the first
     * entry.
     */
    void onWorkInfoChanged(List<WorkInfo> infos);
}
