package com.zalvenix.bermi.video;

import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.retrofit.schema.Video;

/**
 * Data side of the video feed. Results are reported back to the attached VideoFeedPresenter.
 */
public interface VideoDataSource extends Attachable<VideoFeedPresenter> {
    void insertVideo(int videoId, Video video);
    void updateVideoTag(Video video, Integer tag);
    void submitComment(VideoModelAdapter item);
    void submitCommentText(VideoModelAdapter item, String comment);
    /**
     * When fromZero is true, the presenter clears its list before adding the results.
     */
    void loadVideos(boolean fromZero);
    void reportVideo(Video video, String email);
    void removeVideo(int id);
    void deleteComment(VideoModelAdapter adapter);
    boolean isVideoBlocked(int id);
}
