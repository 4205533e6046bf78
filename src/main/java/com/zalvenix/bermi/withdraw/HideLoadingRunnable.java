/*
 * Runnable passed to ExchangeRateLoader that hides a CurrencyChooserSheet's loading overlay when
 * it runs.
 */
package com.zalvenix.bermi.withdraw;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final CurrencyChooserSheet sheet;

    HideLoadingRunnable(CurrencyChooserSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void run() {
        sheet.loadingOverlay.setVisibility(View.GONE);
    }
}
