/*
 * Data side of the video feed, attached to a VideoFeedPresenter. It loads feed pages and floating
 * comments, handles delete, report, like, follow and comment actions, and answers whether a video
 * id is blocked.
 */
package com.zalvenix.bermi.video;

import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.retrofit.schema.Video;

public interface VideoDataSource extends Attachable<VideoFeedPresenter> {
    void deleteVideo(int position, Video video);
    void loadFloatingComments(Video video, Integer pageNumber);
    void followOwner(VideoModelAdapter item);
    void postComment(VideoModelAdapter item, String comment);
    void loadVideos(boolean fromZero);
    void reportVideo(Video video, String reason);
    void removeVideo(int id);
    void likeVideo(VideoModelAdapter adapter);
    boolean isVideoBlocked(int id);
}
