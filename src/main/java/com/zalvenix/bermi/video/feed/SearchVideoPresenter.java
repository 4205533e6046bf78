/*
 * Pages through search results for a query and search type, 20 per request, after handing over any
 * preloaded list once. Results arrive wrapped in a search result object, and only its getResults
 * list goes to the view. page advances to the requested batch only on success, so a failed load
 * retries it.
 */
package com.zalvenix.bermi.video.feed;

import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.mvvm.model.schema.SearchResult;
import com.zalvenix.bermi.retrofit.schema.Video;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchVideoPresenter extends VideoListBasePresenter {

    private List<Video> videos;
    /**
     * Kept as an Integer; the factory passes a value from getInt, which is 0 when the key is
     * absent.
     */
    private Integer page;

    private String searchQuery;
    private String searchType;

    public SearchVideoPresenter(List<Video> videos, String searchType, String searchQuery, Integer page) {
        this.videos = videos;
        this.page = page;
        this.searchQuery = searchQuery;
        this.searchType = searchType;
    }

    @Override
    public void loadVideos(boolean pullToRefresh) {
        if (videos != null) {
            view.onVideosLoaded(videos, pullToRefresh);
            videos = null;
            return;
        }

        final int nextPage = pullToRefresh ? 0 : page + 1;
        // searchQuery fills two parameters of searchVideo, and the batch number comes before the
        // size 20 here, unlike the liked and own-video calls.
        subscriptions.add(serviceApi.searchVideo(searchType, searchQuery, searchQuery,
                nextPage, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(p ->
                p != null)
                .subscribe(response -> {
                    if (!response.status) {
                        view.onVideoError(CommonUtils.extractErrorMessage(response.error));
                    } else {
                        page = nextPage;
                        view.onVideosLoaded(response.data.getResults(), pullToRefresh);
                    }
                }, error ->
                view.onVideoError(null)));
    }
}
