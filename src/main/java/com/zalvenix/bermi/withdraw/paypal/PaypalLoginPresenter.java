package com.zalvenix.bermi.withdraw.paypal;

import com.zalvenix.bermi.withdraw.amount.AmountAttachable;

/**
 * Adds a confirm step to the amount presenter contract.
 */
interface PaypalLoginPresenter extends AmountAttachable<PaypalLoginView> {
    void confirm();
}
