/*
 * Holds the accumulated video list for one category and sits between VideoListFragment and
 * VideoModelImpl. Loads go to the model by category key. Results come back through showVideos and
 * showError, and both are dropped while no view is attached.
 */
package com.zalvenix.bermi.video.list;

import android.text.TextUtils;

import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.schema.VideoCategory;

import java.util.ArrayList;
import java.util.List;

public class VideoPresenterImpl implements VideoPresenter {
    private VideoModel model;
    private VideoCategory category;
    private VideoView view;
    /**
     * Holds the same videos, in the same order, as the video entries in the fragment's adapter, so
     * a tapped index picks the matching video here.
     */
    private List<Video> videos;

    VideoPresenterImpl(VideoCategory category) {
        this.model = new VideoModelImpl();
        this.model.attach(this);
        this.category = category;
        videos = new ArrayList<>();
    }

    @Override
    public List<Video> getVideos() {
        return videos;
    }

    @Override
    public void showVideos(List<Video> newVideos, boolean isResetNeeded) {
        // Results that arrive with no view attached are discarded without being added here, so
        // this list stays in step with the adapter.
        if (view == null) {
            return;
        }
        if (isResetNeeded) {
            videos.clear();
        }
        videos.addAll(newVideos);
        view.showVideos(newVideos, isResetNeeded);
    }

    @Override
    public void requestVideos(boolean isFresh) {
        // A missing category or an empty key skips the load, so no request is sent and the list
        // stays as it is.
        if (category != null && !TextUtils.isEmpty(category.getKey())) {
            model.loadVideos(category.getKey(), isFresh);
        }
    }

    @Override
    public int getPage() {
        return model.getPage();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * A fresh load starts only when the view's isEmpty() returns true.
     */
    @Override
    public void attachView(VideoView view) {
        this.view = view;
        if (!this.view.isEmpty()) {
            return;
        }
        requestVideos(true);
    }

    @Override
    public Video getVideo(int position) {
        if (videos == null) {
            return null;
        }
        // An index outside the loaded list throws from List.get.
        return videos.get(position);
    }

    @Override
    public void detach() {
        // Detaching the model cancels its running requests before the view reference is cleared.
        model.detach();
        this.view = null;
    }

    @Override
    public void showError(String error) {
        if (view == null) {
            return;
        }
        view.showError(error);
    }
}
