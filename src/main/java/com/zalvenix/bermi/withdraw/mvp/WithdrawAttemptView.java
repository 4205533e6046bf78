/*
 * Model side of a withdraw page, attached to its presenter, that carries out the confirmation of
 * an attempt.
 */
package com.zalvenix.bermi.withdraw.mvp;

import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;

public interface WithdrawAttemptView<P extends WithdrawPresenterContract> extends Attachable<P> {
    void confirmWithdraw(WithDrawAttempt withdraw);
}
