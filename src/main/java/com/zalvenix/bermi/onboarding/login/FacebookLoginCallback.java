/*
 * Routes Facebook LoginManager outcomes into the presenter: a success starts the backend login
 * with the new token, a cancel clears the view's loading state and an error shows the send-failed
 * message.
 */
package com.zalvenix.bermi.onboarding.login;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

  final BaseLoginPresenter presenter;

  FacebookLoginCallback(BaseLoginPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSuccess(LoginResult loginResult) {
    presenter.requestFacebookLogin(loginResult.getAccessToken());
  }

  @Override
  public void onCancel() {
    presenter.view.hideLoading();
  }

  @Override
  public void onError(FacebookException exception) {
    presenter.onSendError();
  }
}
