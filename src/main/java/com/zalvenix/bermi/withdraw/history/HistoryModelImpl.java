package com.zalvenix.bermi.withdraw.history;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.schema.TokenHistoryWrapper;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import d.b.a.b.b_2;
import d.b.b.a_2;
import d.b.c.g_2;

public class HistoryModelImpl implements HistoryModel {

    private HistoryPresenter presenter;
    private final a_2 disposables;
    private final BermiServiceApi api;

    HistoryModelImpl() {
        disposables = new a_2();
        api = BermiApplication.getInstance().getServiceApi();
    }

    @Override
    public void attach(HistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void fetchHistories() {
        // The request is keyed by the current session user's hash.
        String userHash = UserSession.getInstance().getUser().getUserHash();
        disposables.b(api.getTokenHistories(userHash)
                .b(d.b.i.b_2.b())
                .a(b_2.a())
                .a((d.b.c.m<BaseResponse<TokenHistoryWrapper>>) response -> response != null)
                .a((g_2<BaseResponse<TokenHistoryWrapper>>) response -> {
                    // A response with status false carries a server error; its extracted message
                    // is passed on instead of the data.
                    if (!response.status) {
                        presenter.onError(CommonUtils.extractErrorMessage(response.error));
                        return;
                    }
                    presenter.onHistoryLoaded(response.data);
                }, (g_2<Throwable>) e -> {
                    e.printStackTrace();
                    // Null tells the view to show its default failure text.
                    presenter.onError(null);
                }));
    }
}
