package com.zalvenix.bermi.video.feed;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.GetSpecificVideosRequest;
import com.zalvenix.bermi.retrofit.schema.Video;

import d.b.a.b.b_2;
import d.b.c.g_2;
import d.b.c.m;

import java.util.List;

/**
 * Loads the list for one video id with no paging. Every call, refresh or not, asks for the same
 * id, and the view receives the list the server returns.
 */
public class SpecificVideoPresenter extends VideoListBasePresenter {
    private int specificVideoId;

    public SpecificVideoPresenter(int specificVideoId) {
        this.specificVideoId = specificVideoId;
    }

    @Override
    public void loadVideos(boolean pullToRefresh) {
        String userHash = UserSession.getInstance().getUserHash();
        GetSpecificVideosRequest getSpecificVideosRequest = new GetSpecificVideosRequest(userHash,
                specificVideoId);

        subscriptions.b(serviceApi.getSpecificVideos(getSpecificVideosRequest)
                .b(d.b.i.b_2.b())
                .a(b_2.a())
                .a((m<BaseResponse<List<Video>>>) p ->
                p != null)
                .a((g_2<BaseResponse<List<Video>>>) response -> {
                    if (!response.status) {
                        view.onVideoError(CommonUtils.extractErrorMessage(response.error));
                    } else {
                        view.onVideosLoaded(response.data, pullToRefresh);
                    }
                }, (g_2<Throwable>) error ->
                view.onVideoError(null)));
    }
}
