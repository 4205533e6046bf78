/*
 * Sits between the history view and model: attaching a view starts a fetch, and loaded results are
 * cached and forwarded to the view if one is still attached. The cached result also answers
 * whether a successful withdrawal exists, which the view checks when the user leaves.
 */
package com.zalvenix.bermi.withdraw.history;

import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.cache.PreferenceStore;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.TokenHistoryWrapper;
import com.zalvenix.bermi.retrofit.schema.WithDrawHistory;

public class HistoryPresenterImpl implements HistoryPresenter{

    private HistoryView view;
    private HistoryModel model;
    private TokenHistoryWrapper wrapper;

    HistoryPresenterImpl() {
        model = new HistoryModelImpl();
        model.attach(this);
    }

    /**
     * False for a null wrapper or an empty withdrawal list; otherwise true as soon as any
     * withdrawal has the status "success".
     */
    private boolean hasSuccessfulEntry(TokenHistoryWrapper wrapper) {
        if (wrapper == null || wrapper.getWithDrawHistories().isEmpty()) {
            return false;
        }

        for(WithDrawHistory history : wrapper.getWithDrawHistories()) {
            if ("success".equals(history.getStatus())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean hasSuccessfulWithdraw() {
        // False before any load, because the cached wrapper is still null, and false once the
        // rate-dialog flag's first value is true.
        return !PreferenceStore.getRateDialogDisplayed().blockingFirst() &&
            hasSuccessfulEntry(wrapper);
    }

    @Override
    public void attachView(HistoryView view) {
        this.view = view;
        model.fetchHistories();
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onHistoryLoaded(TokenHistoryWrapper wrapper) {
        // Results that arrive after detach are dropped without caching, so hasSuccessfulWithdraw
        // keeps using the previous load.
        if (view == null) {
            return;
        }
        this.wrapper = wrapper;
        view.showHistories(wrapper.getSortedTokenHistories());
    }

    @Override
    public void onError(String errorMsg) {
        if (view != null) {
            view.showError(errorMsg);
        }
    }

    @Override
    public void onCurrencyChanged(Currency newCurrency) {
        AppPreferences.setDefaultCurrency(newCurrency);
        if (view != null) {
            view.refreshBalance();
        }
    }
}
