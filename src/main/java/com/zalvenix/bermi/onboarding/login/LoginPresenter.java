/*
 * Contract that the login view and model call into: the view forwards clicks and activity results
 * to it, and the model reports onSuccess, onError or onSendError once the backend login finishes.
 */
package com.zalvenix.bermi.onboarding.login;

import android.content.Intent;

import com.zalvenix.bermi.mvp.Presenter;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public interface LoginPresenter<V extends LoginView, M extends LoginModel> extends
    Presenter<V, M> {

  void handleGoogleResult(int requestCode, int resultCode, Intent data);

  void onSendError();

  void startFacebookLogin();

  void handleFacebookResult(int requestCode, int resultCode, Intent data);

  void handleGoogleSignIn(GoogleSignInAccount account, GoogleSignInClient client);

  void onSuccess();

  void onError(String message);

  void updateUserInfo();
}
