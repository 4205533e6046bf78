/*
 * Sign-up presenter contract: it validates and submits the three form fields, and passes model
 * results to the view.
 */
package com.zalvenix.bermi.onboarding.signup;

public interface SignUpPresenter extends com.zalvenix.bermi.onboarding.login.LoginPresenter<SignUpView, SignUpModel> {
    void register(String email, String username, String password);

    @Override
    void onError(String error);
    @Override
    void onSuccess();
}
