/*
 * Presenter contract for a category video list. It relays model results and errors to the view and
 * starts fresh or next-page loads. It also exposes the loaded videos and current page used to open
 * the player.
 */
package com.zalvenix.bermi.video.list;

import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.retrofit.schema.Video;

import java.util.List;

public interface VideoPresenter extends Presenter<VideoView, VideoModel> {
    List<Video> getVideos();

    void showError(String error);
    void showVideos(List<Video> videos, boolean refresh);

    void requestVideos(boolean refresh);

    Video getVideo(int position);

    int getPage();
}
