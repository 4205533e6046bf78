/*
 * Runs after the Google sign-out started by handleGoogleSignIn and launches the sign-in intent; it
 * does not inspect the task, so a failed sign-out still goes on to sign-in.
 */
package com.zalvenix.bermi.onboarding.login;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class GoogleSignOutListener implements OnCompleteListener<Void> {

  final BaseLoginPresenter presenter;
  final GoogleSignInClient client;

  GoogleSignOutListener(BaseLoginPresenter presenter, GoogleSignInClient client) {
    this.presenter = presenter;
    this.client = client;
  }

  @Override
  public void onComplete(Task<Void> task) {
    presenter.launchGoogleSignIn(client);
  }
}
