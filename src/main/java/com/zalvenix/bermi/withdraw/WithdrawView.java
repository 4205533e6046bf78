/*
 * Callbacks a withdraw page uses on its host activity to style the header, show the currency
 * picker and reach the shared currency sheet.
 */
package com.zalvenix.bermi.withdraw;

import com.zalvenix.bermi.common.FragmentCallbacks;

public interface WithdrawView extends FragmentCallbacks {
    void showTitle(CharSequence title, int backgroundRes, int textColor);

    void showCurrency(CharSequence currencyCode, int visibility);

    CurrencyChooserSheet getCurrencyChooser();
}
