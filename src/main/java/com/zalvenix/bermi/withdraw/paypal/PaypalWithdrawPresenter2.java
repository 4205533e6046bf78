/*
 * Runs the two PayPal withdraw requests: a try request for the balance's withdraw amount, then a
 * confirm request for an attempt that the try returned. Each call runs on the io scheduler, is
 * observed on the main thread, and is added to the inherited adapter. A false status becomes
 * showError with the extracted message, and success goes to showAttempt or showConfirm. A thrown
 * error calls showError(null).
 */
package com.zalvenix.bermi.withdraw.paypal;

import android.util.Log;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm;
import com.zalvenix.bermi.withdraw.mvp.BaseWithdrawAttemptPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

import java.math.BigDecimal;

public class PaypalWithdrawPresenter2 extends BaseWithdrawAttemptPresenter<PaypalBalanceView> implements PaypalBalancePresenter {
    PaypalWithdrawPresenter2 () {
        super();
    }

    @Override
    public void loadBalance(final Balance balance) {
        String userHash = UserSession.getInstance().getUser().getUserHash();
        adapter.add(
                serviceApi.tryWithdrawPaypal(userHash, balance.withdrawBalance)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                .filter((Predicate<BaseResponse<WithDrawAttempt>>) response -> response != null)
                .subscribe((response) -> {
                    if (!response.status) {
                        viewModel.showError(CommonUtils.extractErrorMessage(response.error));
                    }
                    else {
                        viewModel.showAttempt(response.data);
                    }
                }, e -> {
                    Log.e(TAG, "Network error", e);
                    // Passes null so the view picks its own generic message.
                    viewModel.showError(null);
                })
        );
    }

    @Override
    public void confirmWithdraw(WithDrawAttempt withDrawAttempt) {
        String userHash = UserSession.getInstance().getUserHash();
        // The net amount is sent as a plain decimal string, so a double of 1.0E-5 goes out as
        // "0.000010" rather than in exponent form.
        adapter.add(
                serviceApi.confirmWithdrawPaypal(
                        userHash, withDrawAttempt.tryWithdrawAt, withDrawAttempt.amountUSD, BigDecimal.valueOf(withDrawAttempt.netAmountUSD).toPlainString())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Predicate<BaseResponse<WithdrawConfirm>>) response -> response != null)
                .subscribe((response) -> {
                    if (!response.status) {
                        viewModel.showError(CommonUtils.extractErrorMessage(response.error));
                    }
                    else {
                        viewModel.showConfirm(response.data);
                    }
                }, e -> {
                    // Unlike loadBalance, this path does not log the error.
                    viewModel.showError(null);
                })
        );
    }
}
