package com.zalvenix.bermi.video.list;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.GetVideosRequest;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import d.b.b.a_2;
import d.b.b.b_2;
import d.b.c.g_2;
import d.b.c.m;

import java.util.List;

/**
 * Pages through one category's videos and reports results to the presenter held in view.
 */
public class VideoModelImpl implements VideoModel {
    private final a_2 disposables;
    private final BermiServiceApi service;

    private VideoPresenter view;
    private int page;

    VideoModelImpl() {
        disposables = new a_2();
        service = BermiApplication.getInstance().getServiceApi();
        // Starting at -1 makes the first non-fresh load request batch 0.
        page = -1;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void attach(VideoPresenter presenter) {
        this.view = presenter;
    }

    @Override
    public void loadVideos(String category, final boolean isFresh) {
        int batchNumber;
        if (isFresh) {
            batchNumber = 0;
        } else {
            batchNumber = page + 1;
        }

        GetVideosRequest request = new GetVideosRequest()
                .setUserHash(UserSession.getInstance().getUserHash())
                .setCampaign(AppPreferences.getInstalledCampaign())
                .setCategories(category)
                .setBatchNumber(batchNumber);

        // Captured so the callback records the batch it actually requested.
        final int requestedPage = batchNumber;

        b_2 req = service.getVideos(request)
                .b(d.b.i.b_2.b())
                .a(d.b.a.b.b_2.a())
                .a((m<BaseResponse<List<Video>>>) response -> response != null)
                .a((g_2<BaseResponse<List<Video>>>) response -> {
                    // A failed status leaves page unchanged, so the next non-fresh load asks for
                    // the same batch again.
                    if (!response.status) {
                        view.showError(CommonUtils.extractErrorMessage(response.error));
                        return;
                    }
                    // page advances only after a successful response.
                    page = requestedPage;
                    view.showVideos(response.data, isFresh);
                }, (g_2<Throwable>) throwable -> {
                    view.showError(null);
                });
        // Each request is added to disposables, so they accumulate for the model's lifetime.
        disposables.b(req);
    }
}
