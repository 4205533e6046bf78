/*
 * Data-source contract that fetches withdrawal history and reports it to an attached presenter.
 */
package com.zalvenix.bermi.withdraw.history;

import com.zalvenix.bermi.mvp.Attachable;

public interface HistoryModel extends Attachable<HistoryPresenter> {
    void fetchHistories();
}
