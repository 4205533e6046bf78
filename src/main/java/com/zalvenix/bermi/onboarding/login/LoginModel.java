/*
 * Contract for the login data layer, which refreshes user info and sends Facebook or Google
 * credentials with the device ids to the backend, reporting results to the attached presenter.
 */
package com.zalvenix.bermi.onboarding.login;

import com.zalvenix.bermi.mvp.Attachable;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface LoginModel<P extends LoginPresenter> extends Attachable<P> {

  void updateUserInfo();

  void loginWithFacebook(AccessToken accessToken,
      String requestedDeviceId,
      String macAddress);

  void loginWithGoogle(GoogleSignInAccount googleSignInAccount, String deviceId, String macAddress);
}
