/*
 * Fetches category video batches from the service API and hands the results to the attached
 * presenter. Each call builds a request with the user hash, installed campaign, category and batch
 * number. The request runs on an IO thread and its results arrive on the main thread. page holds
 * the last batch that arrived successfully. pending holds the latest subscription, which decides
 * whether a new call is skipped or replaces it.
 */
package com.zalvenix.bermi.video.list;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.request.GetVideosRequest;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VideoModelImpl implements VideoModel {
    private final CompositeDisposable disposables;
    private final BermiServiceApi service;

    private VideoPresenter view;
    private int page;
    private Disposable pending;

    VideoModelImpl() {
        disposables = new CompositeDisposable();
        service = BermiApplication.getInstance().getServiceApi();
        // -1 means nothing has loaded yet, so a first next-page request asks for batch 0.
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

    /**
     * Cancels the requests in flight, so a batch the view never gets does not advance page.
     */
    @Override
    public void detach() {
        disposables.clear();
    }

    @Override
    public void loadVideos(String category, final boolean isFresh) {
        // While a request is running, a next-page call is dropped so the same batch is not asked
        // for twice. A fresh call instead cancels it, so its stale results never arrive.
        if (pending != null && !pending.isDisposed()) {
            if (!isFresh) {
                return;
            }
            pending.dispose();
        }
        int batchNumber;
        if (isFresh) {
            batchNumber = 0;
        } else {
            // For example, after batch 2 has loaded, the next call requests batch 3.
            batchNumber = page + 1;
        }

        GetVideosRequest request = new GetVideosRequest()
                .setUserHash(UserSession.getInstance().getUserHash())
                .setCampaign(AppPreferences.getInstalledCampaign())
                .setCategories(category)
                .setBatchNumber(batchNumber);

        // Captured so page moves to the batch this response answers, and only on success; failed
        // or cancelled requests leave page unchanged.
        final int requestedPage = batchNumber;

        Disposable req = service.getVideos(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(response -> response != null)
                .subscribe(response -> {
                    // A false status shows the server's error text and leaves page and the list as
                    // they were.
                    if (!response.status) {
                        view.showError(CommonUtils.extractErrorMessage(response.error));
                        return;
                    }
                    page = requestedPage;
                    view.showVideos(response.data, isFresh);
                }, throwable -> {
                    // Any error in the stream passes null, which the fragment turns into its
                    // default message.
                    view.showError(null);
                });
        pending = req;
        // Each request is added to disposables, so they accumulate until detach.
        disposables.add(req);
    }
}
