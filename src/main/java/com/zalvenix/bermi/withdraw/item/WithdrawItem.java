package com.zalvenix.bermi.withdraw.item;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.common.BaseItem;

/**
 * Base of the withdraw rows that WalletSpacingDecoration spaces with dp_5 below them.
 */
public abstract class WithdrawItem<V extends RecyclerView.ViewHolder, D> extends BaseItem<V, D> {

    public WithdrawItem(D data, int layoutId) {
        super(data, layoutId);
    }
}
