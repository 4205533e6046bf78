package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm;
import com.zalvenix.bermi.withdraw.mvp.BaseWithdrawAttemptPresenter;

import d.b.a.b.b_2;
import d.b.c.g_2;
import d.b.c.m;

import java.math.BigDecimal;

/**
 * Sends the ETH attempt and confirm requests and reports through viewModel.showAttempt,
 * showConfirm or showError.
 */
public class EthWithdrawInteractorImpl extends BaseWithdrawAttemptPresenter<EthWithdrawPresenter>
    implements EthWithdrawContract {

  EthWithdrawInteractorImpl() {
  }

  @Override public void tryWithdraw(Balance balance, String address) {
    // Requests the whole withdrawBalance. balance is non-null here because the presenter returns
    // early on null.
    String userHash = UserSession.getInstance().getUser().getUserHash();
    adapter.b(
        serviceApi.tryWithdrawETH(userHash, balance.withdrawBalance, address)
            .b(d.b.i.b_2.b())
            .a(b_2.a())
            .a((m<BaseResponse<WithDrawAttempt>>) baseResponse -> baseResponse != null)
            .a((g_2<BaseResponse<WithDrawAttempt>>) baseResponse -> {
                  // The predicate above drops null responses, so baseResponse is non-null here.
                  if (baseResponse.status) {
                    viewModel.showAttempt(baseResponse.data);
                  } else {
                    viewModel.showError(CommonUtils.extractErrorMessage(baseResponse.error));
                  }
                }
                , (g_2<Throwable>) throwable -> {
                  // A thrown failure passes null, so the view shows its generic message.
                  viewModel.showError(null);
                }));
  }

  @Override public void confirmWithdraw(WithDrawAttempt attempt) {
    // All values sent below come from the returned attempt, not from the view model.
    String fingerprint = UserSession.getInstance().getUserHash();

    // Net amounts go as plain decimal strings: 0.0001 would read "1.0E-4" via Double.toString but
    // becomes "0.00010" here.
    adapter.b(
        serviceApi.confirmWithdrawETH(fingerprint, attempt.tryWithdrawAt, attempt.amountUSD,
            BigDecimal.valueOf(attempt.netAmountUSD)
                .toPlainString(), BigDecimal.valueOf(attempt.netAmountETH).toPlainString(),
            attempt.ethAddress)
            .b(d.b.i.b_2.b())
            .a(b_2.a())
            .a((m<BaseResponse<WithdrawConfirm>>) baseResponse -> baseResponse != null)
            .a((g_2<BaseResponse<WithdrawConfirm>>) baseResponse -> {
                  if (baseResponse.status) {
                    viewModel.showConfirm(baseResponse.data);
                  } else {
                    viewModel.showError(CommonUtils.extractErrorMessage(baseResponse.error));
                  }
                }
                , (g_2<Throwable>) throwable -> {
                  viewModel.showError(null);
                }));
  }
}
