/*
 * Fetches the user's balance and PayPal info together and hands both to the attached
 * PaypalLoginView. confirm runs the two service calls on the io scheduler, pairs their results and
 * delivers them on the main thread. The callbacks use the view field directly, so attach must be
 * called before any result arrives. Subscriptions are collected in a CompositeDisposable.
 */
package com.zalvenix.bermi.withdraw.paypal;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.baseresponse.PaypalInfoResponse;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.Token;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

public class PaypalDataLoader implements PaypalLoginPresenter {

  private final BermiServiceApi serviceApi;

  private PaypalLoginView view;
  private final CompositeDisposable disposables = new CompositeDisposable();
  PaypalDataLoader() {
    serviceApi = BermiApplication.getInstance().getServiceApi();
  }

  @Override
  public void confirm() {
    String userHash = UserSession.getInstance().getUser().getUserHash();
    // zip waits for one response from each call. If either call fails, the error consumer runs and
    // the view shows its default message.
    disposables.add(Observable.zip(serviceApi.getBalance(userHash),
        serviceApi.getPaypalInfo(userHash),
        BalanceAndPaypalResponse::new)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .filter((Predicate<BalanceAndPaypalResponse>) response ->
            response.paypalResponse != null && response.balanceResponse != null)
        .subscribe((Consumer<BalanceAndPaypalResponse>) response -> {

          BaseResponse<Balance> balanceResponse = response.balanceResponse;
          // Only the balance response's status is checked; its error is turned into a message for
          // the view.
          if (!balanceResponse.status) {
            view.showError(CommonUtils.extractErrorMessage(balanceResponse.error));
            return;
          }

          // Syncs the session's token balance from the fresh balance before the view is updated.
          Token token = new Token();
          token.userHash = response.balanceResponse.data.userHash;
          token.bermToken = response.balanceResponse.data.bermToken;
          UserSession.getInstance().syncTokenBalance(token);

          view.showPaypalInfo(response.balanceResponse.data,response.paypalResponse.data);

        }, (Consumer<Throwable>) throwable -> view.showError(null))

    );

  }

  @Override
  public void attach(PaypalLoginView view) {
    this.view = view;
  }

  /**
   * Holds the two zipped responses so they travel through filter and subscribe as one value.
   */
  private static class BalanceAndPaypalResponse {
    BaseResponse<Balance> balanceResponse;
    BaseResponse<PaypalInfoResponse> paypalResponse;

    BalanceAndPaypalResponse(BaseResponse<Balance> balanceResponse,
        BaseResponse<PaypalInfoResponse> paypalResponse) {
      this.balanceResponse = balanceResponse;
      this.paypalResponse = paypalResponse;
    }
  }

}
