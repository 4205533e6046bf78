/*
 * Loads the videos for a single video id, sent together with the signed-in user's hash. There is
 * no paging and no preloaded list: every call, refresh or not, sends the same request and passes
 * pullToRefresh to the view unchanged. Server errors show the extracted message, and thrown errors
 * show null.
 */
package com.zalvenix.bermi.video.feed;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.request.GetSpecificVideosRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SpecificVideoPresenter extends VideoListBasePresenter {
    private int specificVideoId;

    public SpecificVideoPresenter(int specificVideoId) {
        this.specificVideoId = specificVideoId;
    }

    @Override
    public void loadVideos(boolean pullToRefresh) {
        // Read at call time, so the hash of whichever session is current at each load is sent.
        String userHash = UserSession.getInstance().getUserHash();
        GetSpecificVideosRequest getSpecificVideosRequest = new GetSpecificVideosRequest(userHash,
                specificVideoId);

        subscriptions.add(serviceApi.getSpecificVideos(getSpecificVideosRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(p ->
                p != null)
                .subscribe(response -> {
                    if (!response.status) {
                        view.onVideoError(CommonUtils.extractErrorMessage(response.error));
                    } else {
                        view.onVideosLoaded(response.data, pullToRefresh);
                    }
                }, error ->
                view.onVideoError(null)));
    }
}
