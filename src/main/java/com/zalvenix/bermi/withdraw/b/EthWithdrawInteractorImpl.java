/*
 * Sends the ETH withdrawal requests: tryWithdraw asks the server for an attempt, and
 * confirmWithdraw confirms one with the attempt's values. Each call runs on an IO thread, delivers
 * its result on the main thread and registers its subscription with the inherited adapter. A
 * response with a true status goes to viewModel's showAttempt or showConfirm. A false status
 * becomes an extracted error message, and a failed request shows an error with no message.
 */
package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm;
import com.zalvenix.bermi.withdraw.mvp.BaseWithdrawAttemptPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.math.BigDecimal;

public class EthWithdrawInteractorImpl extends BaseWithdrawAttemptPresenter<EthWithdrawPresenter>
    implements EthWithdrawContract {

  EthWithdrawInteractorImpl() {
  }

  @Override public void tryWithdraw(Balance balance, String address) {
    String userHash = UserSession.getInstance().getUser().getUserHash();
    // Uses the signed-in user's hash. A null response is filtered out, so neither data nor an
    // error is shown for it.
    adapter.add(
        serviceApi.tryWithdrawETH(userHash, balance.withdrawBalance, address)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter((Predicate<BaseResponse<WithDrawAttempt>>) baseResponse -> baseResponse != null)
            .subscribe((Consumer<BaseResponse<WithDrawAttempt>>) baseResponse -> {
                  if (baseResponse.status) {
                    viewModel.showAttempt(baseResponse.data);
                  } else {
                    viewModel.showError(CommonUtils.extractErrorMessage(baseResponse.error));
                  }
                }
                , (Consumer<Throwable>) throwable -> {
                  // Transport or parsing failures pass no message, leaving the choice of text to
                  // the view.
                  viewModel.showError(null);
                }));
  }

  @Override public void confirmWithdraw(WithDrawAttempt attempt) {
    String fingerprint = UserSession.getInstance().getUserHash();

    // Net amounts go through BigDecimal.valueOf(...).toPlainString() so small doubles are sent
    // without exponent notation: 1.0E-5 is sent as "0.000010".
    adapter.add(
        serviceApi.confirmWithdrawETH(fingerprint, attempt.tryWithdrawAt, attempt.amountUSD,
            BigDecimal.valueOf(attempt.netAmountUSD)
                .toPlainString(), BigDecimal.valueOf(attempt.netAmountETH).toPlainString(),
            attempt.ethAddress)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter((Predicate<BaseResponse<WithdrawConfirm>>) baseResponse -> baseResponse != null)
            .subscribe((Consumer<BaseResponse<WithdrawConfirm>>) baseResponse -> {
                  if (baseResponse.status) {
                    viewModel.showConfirm(baseResponse.data);
                  } else {
                    viewModel.showError(CommonUtils.extractErrorMessage(baseResponse.error));
                  }
                }
                , (Consumer<Throwable>) throwable -> {
                  viewModel.showError(null);
                }));
  }
}
