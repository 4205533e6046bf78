/*
 * Sign-up screen contract: errors for the email, username and password fields, plus failure and
 * success callbacks for the request.
 */
package com.zalvenix.bermi.onboarding.signup;

public interface SignUpView extends com.zalvenix.bermi.onboarding.login.LoginView<SignUpPresenter> {

    void showPasswordError(String reason);
    void showEmailError(String reason);
    void showUsernameError(String reason);

    void onError(String error);
    void onSuccess();
}
