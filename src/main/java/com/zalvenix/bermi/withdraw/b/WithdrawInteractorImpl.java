/*
 * Fetches the user's balance and the minimum withdrawal amount together and hands the pair to the
 * attached presenter on the main thread. On success it also syncs the balance's user hash and
 * token value into the user session. attach must be called before loadBalances, since results go
 * to the presenter field; WithdrawPresenterImpl does this in its constructor.
 */
package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.EthMinimumFee;
import com.zalvenix.bermi.retrofit.schema.Token;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

public class WithdrawInteractorImpl implements WithdrawInteractor {

  /**
   * Pairs the two responses so zip can emit them as one value.
   */
  private static class BalanceResult {
    BaseResponse<Balance> balance;
    BaseResponse<EthMinimumFee> minimumFee;

    BalanceResult(BaseResponse<Balance> balance, BaseResponse<EthMinimumFee> minimumFee) {
      this.balance = balance;
      this.minimumFee = minimumFee;
    }
  }

  private final CompositeDisposable subscriptions = new CompositeDisposable();
  private final BermiServiceApi api = BermiApplication.getInstance().getServiceApi();
  private WithdrawPresenter presenter;

  WithdrawInteractorImpl() {
  }

  @Override public void loadBalances() {
    String userHash = UserSession.getInstance().getUser().getUserHash();
    // zip waits for one item from each request and combines them. If either request fails, the
    // error handler shows an error with no message.
    subscriptions.add(Observable.zip(api.getBalance(userHash), api.getMinimunWithdrawAmount(), BalanceResult::new)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .filter((Predicate<BalanceResult>) balanceResult -> balanceResult.minimumFee != null
            && balanceResult.balance != null)
        .subscribe((Consumer<BalanceResult>) balanceResult -> {
          // A pair with either response null is dropped by the filter, so nothing is shown for it.
          // Only the balance response's status decides between success and error.
          BaseResponse<Balance> brs = balanceResult.balance;
          if (brs.status) {
            // The session's token balance is updated before the screen shows the new data.
            Token token = new Token();
            token.userHash = balanceResult.balance.data.userHash;
            token.bermToken = balanceResult.balance.data.bermToken;
            UserSession.getInstance().syncTokenBalance(token);
            presenter.showBalance(balanceResult.balance.data, balanceResult.minimumFee.data);
          } else {
            presenter.showError(CommonUtils.extractErrorMessage(brs.error));
          }
        }, (Consumer<Throwable>) throwable -> presenter.showError(null))
    );
  }

  @Override public void attach(WithdrawPresenter presenter) {
    this.presenter = presenter;
  }
}
