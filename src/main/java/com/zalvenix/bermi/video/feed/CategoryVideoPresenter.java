/*
 * Serves a category-filtered video feed to the attached view, paging through the server's videos
 * in numbered batches. loadVideos first hands over any preloaded list once. After that it builds a
 * request carrying the user hash, installed campaign, categories and batch number, and delivers
 * the result or error on the main thread. page records the last batch that loaded successfully and
 * carries over between calls.
 */
package com.zalvenix.bermi.video.feed;

import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.request.GetVideosRequest;
import com.zalvenix.bermi.retrofit.schema.Video;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CategoryVideoPresenter extends VideoListBasePresenter {

    /**
     * Preloaded videos delivered by the first load instead of a request; nulled after use so later
     * calls go to the network.
     */
    private List<Video> videos;
    private int page = 0;
    private String categories;

    public CategoryVideoPresenter(List<Video> videos, int page, String categories) {
        this.videos = videos;
        this.page = page;
        this.categories = categories;
    }

    @Override
    public void loadVideos(boolean pullToRefresh) {
        if (videos != null) {
            view.onVideosLoaded(videos, pullToRefresh);
            videos = null;
            return;
        }

        // A refresh asks for batch 0. page is set only on success, so a failed load retries the
        // same batch. For example, page 2 requests batch 3 and then becomes 3.
        final int nextPage = pullToRefresh ? 0 : page + 1;
        GetVideosRequest getVideosRequest = new GetVideosRequest()
                .setUserHash(UserSession.getInstance().getUserHash())
                .setCampaign(AppPreferences.getInstalledCampaign())
                .setCategories(categories)
                .setBatchNumber(nextPage);

        // With no categories the batch number is sent as null instead of nextPage, though page
        // still advances to nextPage on success.
        if (TextUtils.isEmpty(categories)) {
            getVideosRequest.setBatchNumber(null);
        }

        subscriptions.add(serviceApi.getVideos(getVideosRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(p ->
                p != null)
                .subscribe(response -> {
                    // A false status means the server answered with an error, and its extracted
                    // message reaches the view; a thrown error below passes null instead.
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
