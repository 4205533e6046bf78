/*
 * Lists videos for a target user through GetMyVideosRequest, 20 at a time, after first delivering
 * any preloaded list once. Unlike the liked feed, the fallback to the signed-in user's hash
 * happens inside loadVideos on the first network call, not in the constructor, and then sticks.
 * page advances to the requested batch only on a successful response.
 */
package com.zalvenix.bermi.video.feed;

import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.request.GetMyVideosRequest;
import com.zalvenix.bermi.retrofit.schema.Video;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyVideoPresenter extends VideoListBasePresenter {

    private List<Video> videos;
    private int page;
    private String userHash;

    /**
     * Argument order differs from the liked and category presenters: the hash comes before the
     * page.
     */
    public MyVideoPresenter(List<Video> videos, String userHash, int page) {
        this.videos = videos;
        this.page = page;
        this.userHash = userHash;
    }

    @Override
    public void loadVideos(boolean pullToRefresh) {
        if (videos != null) {
            view.onVideosLoaded(videos, pullToRefresh);
            videos = null;
            return;
        }

        final int nextPage = pullToRefresh ? 0 : page + 1;
        String currentUserHash = UserSession.getInstance().getUserHash();
        // Checked on each load, but once filled the field keeps that signed-in hash for every
        // later call.
        if (TextUtils.isEmpty(this.userHash)) {
            this.userHash = currentUserHash;
        }
        // Sends both the current user's hash and the target hash. Page 0 asks for batch 1, and a
        // refresh asks for batch 0.
        GetMyVideosRequest req = new GetMyVideosRequest(currentUserHash, userHash, 20, nextPage);
        subscriptions.add(serviceApi.getMyVideos(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(p ->
                p != null)
                .subscribe(response -> {
                    if (!response.status) {
                        view.onVideoError(CommonUtils.extractErrorMessage(response.error));
                    } else {
                        page = nextPage;
                        view.onVideosLoaded(response.data, pullToRefresh);
                    }
                }, error ->
                view.onVideoError(null)));
    }
}
