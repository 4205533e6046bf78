package com.zalvenix.bermi.video.feed;

import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.mvvm.model.schema.SearchResult;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.schema.Video;

import d.b.a.b.b_2;
import d.b.c.g_2;
import d.b.c.m;

import java.util.List;

/**
 * Pages through search results 20 at a time. The results are taken out of the SearchResult before
 * they reach the view.
 */
public class SearchVideoPresenter extends VideoListBasePresenter {

    private List<Video> videos;
    private Integer page;

    private String searchQuery;
    private String searchType;

    public SearchVideoPresenter(List<Video> videos, String searchType, String searchQuery, Integer page) {
        this.videos = videos;
        // page must not be null because it is unboxed in page + 1 on every network load. The
        // factory always supplies an int.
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

        // A refresh restarts at batch 0. The same query string is passed for both query arguments.
        if (pullToRefresh) page = -1;
        subscriptions.b(serviceApi.searchVideo(searchType, searchQuery, searchQuery,
                page + 1, 20)
                .b(d.b.i.b_2.b())
                .a(b_2.a())
                .a((m<BaseResponse<SearchResult<Video>>>) p ->
                p != null)
                .a((g_2<BaseResponse<SearchResult<Video>>>) response -> {
                    if (!response.status) {
                        view.onVideoError(CommonUtils.extractErrorMessage(response.error));
                    } else {
                        page += 1;
                        view.onVideosLoaded(response.data.getResults(), pullToRefresh);
                    }
                }, (g_2<Throwable>) error ->
                view.onVideoError(null)));
    }
}
