/*
 * View contract for the history screen: it shows entries or an error, and re-renders amounts after
 * a currency change.
 */
package com.zalvenix.bermi.withdraw.history;

import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.retrofit.schema.TokenHistoryWrapper;

import java.util.List;

public interface HistoryView extends MvpView<HistoryPresenter> {
    void refreshBalance();
    void showHistories(List<TokenHistoryWrapper.TokenHistory> histories);
    void showError(String errorMsg);
}
