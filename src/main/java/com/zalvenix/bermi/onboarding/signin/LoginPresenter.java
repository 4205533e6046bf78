/*
 * Sign-in presenter contract: it validates and submits credentials, and passes the model's results
 * on.
 */
package com.zalvenix.bermi.onboarding.signin;

public interface LoginPresenter extends com.zalvenix.bermi.onboarding.login.LoginPresenter<LoginView, LoginModel> {
    void login(String email, String password);

    @Override
    void onError(String error);
    @Override
    void onSuccess();
}
