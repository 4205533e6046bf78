package com.zalvenix.bermi.video.feed;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.mvvm.exceptions.RemoteApiException;
import com.zalvenix.bermi.mvvm.model.IRepository;
import com.zalvenix.bermi.retrofit.schema.Video;

import d.b.a.b.b_2;
import d.b.c.g_2;

import java.util.List;

/**
 * Loads the feed through the repository, pinning firstVideoId on the first fetch. The value -1 is
 * used when no id was given.
 */
public class FirstVideoPresenter extends VideoListBasePresenter {

    private int firstVideoId;
    private IRepository repository;

    public FirstVideoPresenter(int firstVideoId) {
        this.firstVideoId = firstVideoId;
        this.repository = RepositoryProvider.getRepository(BermiApplication.getInstance());
    }

    @Override
    public void loadVideos(boolean pullToRefresh) {
        subscriptions.b(repository.fetchVideos(pullToRefresh, true, firstVideoId)
                .a(b_2.a())
                .a((g_2<List<Video>>) videos -> {
                    // Cleared after the first success so later loads and refreshes no longer pin
                    // that video.
                    firstVideoId = -1;
                    view.onVideosLoaded(videos, pullToRefresh);
                },
                        (g_2<Throwable>) error -> {
                            RemoteApiException rem = (RemoteApiException) error;
                            view.onVideoError(rem.getUserMessage());
                        }));
    }
}
