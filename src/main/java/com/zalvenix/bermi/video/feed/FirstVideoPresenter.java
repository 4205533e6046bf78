/*
 * Loads the main feed through the repository rather than the service API, passing a starting video
 * id on the first fetch. After the first successful result the id is reset to -1, so later loads,
 * refreshes included, no longer pass that id. Errors are cast to RemoteApiException, and its user
 * message is shown.
 */
package com.zalvenix.bermi.video.feed;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.mvvm.exceptions.RemoteApiException;
import com.zalvenix.bermi.mvvm.model.IRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FirstVideoPresenter extends VideoListBasePresenter {

    private int firstVideoId;
    private IRepository repository;

    public FirstVideoPresenter(int firstVideoId) {
        this.firstVideoId = firstVideoId;
        this.repository = RepositoryProvider.getRepository(BermiApplication.getInstance());
    }

    @Override
    public void loadVideos(boolean pullToRefresh) {
        subscriptions.add(repository.fetchVideos(pullToRefresh, true, firstVideoId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videos -> {
                    firstVideoId = -1;
                    view.onVideosLoaded(videos, pullToRefresh);
                },
                        error -> {
                            RemoteApiException rem = (RemoteApiException) error;
                            view.onVideoError(rem.getUserMessage());
                        }));
    }
}
