/*
 * Sign-in screen contract: errors for each field, plus failure and success callbacks for the
 * request.
 */
package com.zalvenix.bermi.onboarding.signin;

public interface LoginView extends com.zalvenix.bermi.onboarding.login.LoginView<LoginPresenter> {

    void showPasswordError(String reason);
    void showEmailError(String reason);

    void onError(String error);
    void onSuccess();
}
