/*
 * View side of the video feed, driven by VideoFeedPresenter. The presenter calls isEmpty on attach
 * to decide on a first load, and isStaticContent before each load request, which it then answers
 * with onRefreshRequested instead of loading. onVideosLoaded delivers only the newly added slice
 * of videos and ads, with fromZero marking a reload.
 */
package com.zalvenix.bermi.video;

import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.FloatingVideoComment;
import com.zalvenix.bermi.retrofit.schema.IVideo;
import com.zalvenix.bermi.retrofit.schema.Video;

import java.util.List;

public interface VideoFeedView extends MvpView<VideoFeedPresenter> {
    void onRefreshRequested();
    boolean isEmpty();
    void onFollowError(String followId, VideoModelAdapter item);
    void onLikeResult(boolean isLiked, VideoModelAdapter item);
    void onDownloadProgress(int progress);
    void showDownloadSuccess(String preview, String title);
    void onCommentPosted(VideoModelAdapter item, Comment comment);
    void onVideoError(String errorDescription);
    void onLoadFailed(String errorDescription);
    void onVideoRemoved(Video video);
    void onVideosLoaded(List<IVideo> videos, boolean fromZero);
    void onCommentUpdated(int size, FloatingVideoComment video);
    void releaseItem(VideoModelAdapter item);
    void showErrorToast(String errorDescription);
    boolean isStaticContent();
}
