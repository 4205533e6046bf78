/*
 * Marks the model side that an amount presenter attaches to; it adds nothing beyond Attachable.
 */
package com.zalvenix.bermi.withdraw.amount;

import com.zalvenix.bermi.mvp.Attachable;

public interface AmountAttachable<P extends AmountPresenter> extends Attachable<P> {

}
