/*
 * Presenter contract for the history screen: it receives model results, handles currency changes
 * and reports whether a successful withdrawal is on record.
 */
package com.zalvenix.bermi.withdraw.history;

import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.retrofit.schema.TokenHistoryWrapper;

public interface HistoryPresenter extends Presenter<HistoryView, HistoryModel>{
    void onHistoryLoaded(TokenHistoryWrapper wrapper);
    void onError(String message);
    void onCurrencyChanged(Currency newCurruecy);
    boolean hasSuccessfulWithdraw();
}
