/*
 * View contract for a category video list: show a batch, replacing or appending, show an error,
 * and report whether it holds no items, which decides whether attaching starts a load.
 */
package com.zalvenix.bermi.video.list;

import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.retrofit.schema.Video;

import java.util.List;

public interface VideoView extends MvpView<VideoPresenter> {
    void showError(String error);
    void showVideos(List<Video> videos, boolean reset);
    boolean isEmpty();
}
