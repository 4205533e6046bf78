/*
 * Pages through the videos liked by a target user, 20 per request, after first handing over any
 * preloaded list once. The constructor falls back to the signed-in user's hash when no target is
 * given. Each request sends both the signed-in hash and the target hash. page holds the last batch
 * that loaded successfully, so a failed load retries the same batch.
 */
package com.zalvenix.bermi.video.feed;

import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.schema.Video;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LikedVideoPresenter extends VideoListBasePresenter {

    private List<Video> videos;
    private int page;
    private String userHash;

    public LikedVideoPresenter(List<Video> videos, int page, String userHash) {
        this.videos = videos;
        this.page = page;
        this.userHash = userHash;
        if (TextUtils.isEmpty(this.userHash)) {
            this.userHash = UserSession.getInstance().getUserHash();
        }
    }

    @Override
    public void loadVideos(boolean pullToRefresh) {
        if (videos != null) {
            view.onVideosLoaded(videos, pullToRefresh);
            videos = null;
            return;
        }

        // The request size is fixed at 20. A refresh requests batch 0, and page is set only after
        // a successful response.
        final int nextPage = pullToRefresh ? 0 : page + 1;
        // This local shadows the field: it is the signed-in user's hash, read again on each call,
        // while this.userHash is the target whose likes are listed.
        String userHash = UserSession.getInstance().getUserHash();

        subscriptions.add(serviceApi.getLikedVideo(userHash, this.userHash, 20, nextPage)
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
