/*
 * View contract that EthWithdrawFragment implements for its presenter.
 */
package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.withdraw.mvp.WithdrawViewContract;

interface EthWithdrawRouter extends WithdrawViewContract<EthWithdrawPresenter> {
}
