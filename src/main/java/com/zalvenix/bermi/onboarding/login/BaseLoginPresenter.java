/*
 * Drives both social logins between the view and the model. For Facebook, startFacebookLogin
 * either reuses a valid access token or has the view open the Facebook permission request, whose
 * result comes back through handleFacebookResult into facebookCallback. For Google,
 * handleGoogleSignIn signs out any existing account, the view launches the sign-in intent with
 * code 998, and handleGoogleResult reads the account from the returned intent. Each path checks
 * the session device id before handing off to the model. The view is nulled by detach, and several
 * calls check for that.
 */
package com.zalvenix.bermi.onboarding.login;

import android.content.Intent;
import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.List;

public abstract class BaseLoginPresenter<V extends LoginView, M extends LoginModel>
    implements LoginPresenter<V, M> {

  private static final String tag = BaseLoginFragment.class.getSimpleName();
  /**
   * The only Facebook read permission asked for when there is no usable token.
   */
  private static final List<String> readPermissions = Arrays.asList("public_profile");
  protected V view;
  private CallbackManager callbackManager;
  /**
   * Created with the presenter, but registered with LoginManager only in onCreate.
   */
  private final FacebookCallback<LoginResult> facebookCallback = new FacebookLoginCallback(this);

  protected M model;

  public BaseLoginPresenter(M model) {
    this.model = model;
  }

  @Override
  public void handleGoogleResult(int requestCode, int resultCode, Intent data) {
    // 998 is the request code launchGoogleSignIn uses, so other results pass through untouched.
    if (requestCode == 998) {
      final Task<GoogleSignInAccount> completedTask = GoogleSignIn.getSignedInAccountFromIntent(data);
      try {
        // getResult throws ApiException for a failed sign-in; a cancellation only clears loading,
        // while any other status also reports the exception message through onError.
        final GoogleSignInAccount account = completedTask.getResult(
            ApiException.class);
        requestGoogleLogin(account);
      } catch (ApiException e) {
        CrashLogger.logException(e);
        if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
          view.hideLoading();
          onError(e.getMessage());
        } else {
          view.hideLoading();
        }
      }
    }
  }

  @Override
  public void onSendError() {
    if (view == null) {
      return;
    }
    view.showSendError();
  }

  @Override
  public void startFacebookLogin() {
    FacebookSdk.setApplicationId("YOUR_FACEBOOK_LOGIN_APP_ID");

    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    // A missing or expired token starts the permission flow; a valid one goes straight to the
    // backend login.
    if (accessToken == null || accessToken.isExpired()) {
      if (view != null) {
        view.requestFacebookPermissions(readPermissions);
      }
    } else {
      requestFacebookLogin(accessToken);
    }
  }

  @Override
  public void onCreate() {
    // callbackManager exists only after this runs, so onCreate has to be called before any
    // activity result reaches handleFacebookResult.
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
  }

  @Override
  public void updateUserInfo() {
    model.updateUserInfo();
  }

  @Override
  public void attachView(V view) {
    this.view = view;
  }

  @Override
  public void detach() {
    this.view = null;
  }

  @Override
  public void onDestroy() {

  }

  @Override
  public void handleFacebookResult(int requestCode, int resultCode, Intent data) {
    callbackManager.onActivityResult(requestCode, resultCode, data);
    FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
  }


  void requestFacebookLogin(AccessToken accessToken) {
    // The session device id is mandatory, and null or empty stops the login with
    // showDeviceIdError; the fetchDeviceId value goes into the model's macAddress slot and may be
    // null.
    String deviceId = UserSession.getInstance().getDeviceId();
    if (CommonUtils.isNullOrEmpty(deviceId) && view != null) {
      view.showDeviceIdError();
      return;
    }
    model.loginWithFacebook(accessToken, deviceId, fetchDeviceId());
  }

  /**
   * Returns the view's getDeviceId2 value only when a view is attached and requires it, and an
   * empty string becomes null.
   */
  public String fetchDeviceId() {
    String deviceId = null;
    if (view != null && view.isDeviceIdRequired()) {
      deviceId = view.getDeviceId2();
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = null;
      }
    }
    return deviceId;
  }


  @Override
  public void handleGoogleSignIn(GoogleSignInAccount account, GoogleSignInClient mGoogleSignInClient) {
    // An existing account is signed out first, so sign-in is launched with no account signed in;
    // the listener launches it once sign-out completes.
    if (account != null) {
      mGoogleSignInClient.signOut()
          .addOnCompleteListener(new GoogleSignOutListener(this, mGoogleSignInClient));
    } else {
      launchGoogleSignIn(mGoogleSignInClient);
    }
  }

  void launchGoogleSignIn(GoogleSignInClient mGoogleSignInClient) {
    // Does nothing without a view or a client, so nothing is launched after detach.
    if (view == null || mGoogleSignInClient == null) {
      return;
    }
    final Intent signInIntent = mGoogleSignInClient.getSignInIntent();
    view.launchIntent(signInIntent, 998);
  }

  void requestGoogleLogin(GoogleSignInAccount account) {
    // Applies the same device-id gate as requestFacebookLogin.
    String deviceId = UserSession.getInstance().getDeviceId();
    if (CommonUtils.isNullOrEmpty(deviceId) && view != null) {
      view.showDeviceIdError();
      return;
    }

    model.loginWithGoogle(account, deviceId, fetchDeviceId());
  }
}
