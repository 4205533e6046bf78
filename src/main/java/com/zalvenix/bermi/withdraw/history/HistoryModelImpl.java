/*
 * Loads the user's token history from the service API on an IO thread and delivers it on the main
 * thread to the attached presenter, either as data or as an error message. The presenter must be
 * attached before fetchHistories runs, because both callbacks call it directly.
 */
package com.zalvenix.bermi.withdraw.history;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class HistoryModelImpl implements HistoryModel {

    private HistoryPresenter presenter;
    private final CompositeDisposable disposables;
    private final BermiServiceApi api;

    /**
     * The API instance comes from the application singleton, so the application must already be
     * created.
     */
    HistoryModelImpl() {
        disposables = new CompositeDisposable();
        api = BermiApplication.getInstance().getServiceApi();
    }

    @Override
    public void attach(HistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void fetchHistories() {
        String userHash = UserSession.getInstance().getUser().getUserHash();
        // Only the latest request stays pending; earlier ones are dropped.
        disposables.clear();
        disposables.add(api.getTokenHistories(userHash)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(response -> response != null)
                .subscribe(response -> {
                    if (!response.status) {
                        presenter.onError(CommonUtils.extractErrorMessage(response.error));
                        return;
                    }
                    presenter.onHistoryLoaded(response.data);
                }, e -> {
                    e.printStackTrace();
                    // A null message lets the view fall back to its generic fetch-failure text.
                    presenter.onError(null);
                }));
    }
}
