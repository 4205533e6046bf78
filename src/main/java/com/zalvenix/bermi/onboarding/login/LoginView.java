/*
 * Callbacks the presenter needs from the login screen: launching the Facebook and Google flows,
 * showing the two failure messages, clearing loading and supplying the optional device id.
 */
package com.zalvenix.bermi.onboarding.login;

import android.content.Intent;

import com.zalvenix.bermi.mvp.MvpView;

import java.util.Collection;

public interface LoginView<P extends LoginPresenter> extends MvpView<P> {

  void requestFacebookPermissions(Collection<String> permissions);

  void launchIntent(Intent signInIntent, int requestCode);

  void showSendError();

  void showDeviceIdError();

  boolean isDeviceIdRequired();

  String getDeviceId2();

  void hideLoading();
}
