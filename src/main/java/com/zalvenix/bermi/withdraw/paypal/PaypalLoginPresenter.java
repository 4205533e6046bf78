package com.zalvenix.bermi.withdraw.paypal;

import com.zalvenix.bermi.withdraw.amount.AmountPresenter;

/**
 * Adds a confirm step to the amount presenter contract.
 */
interface PaypalLoginPresenter extends AmountPresenter<PaypalLoginView> {
    void confirm();
}
