/*
 * Sign-in model contract: one login request made from email and password.
 */
package com.zalvenix.bermi.onboarding.signin;

public interface LoginModel extends com.zalvenix.bermi.onboarding.login.LoginModel<LoginPresenter> {
    void login(String email, String password);
}
