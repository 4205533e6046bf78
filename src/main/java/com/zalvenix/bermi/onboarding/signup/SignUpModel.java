/*
 * Sign-up model contract: it submits account fields together with deviceId and macAddress values.
 */
package com.zalvenix.bermi.onboarding.signup;

public interface SignUpModel extends com.zalvenix.bermi.onboarding.login.LoginModel<SignUpPresenter> {
    void register(String email, String username, String password, String deviceId, String macAddress);
}
