package com.zalvenix.bermi.withdraw.paypal;

import com.zalvenix.bermi.withdraw.amount.AmountAttachable;

/**
 * Adds a confirm step (the load) to the amount model contract.
 */
interface PaypalLoginPresenter extends AmountAttachable<PaypalLoginView> {
    void confirm();
}
