/*
 * Base screen for the Facebook and Google login buttons. Each tap is tracked and refused on an
 * emulator. While isDeviceIdRequired holds and READ_PHONE_STATE is missing, the tap becomes a
 * permission request whose code records which provider was tapped. The permission callbacks then
 * resume that provider's flow, show a rationale dialog or offer the app settings. A started flow
 * runs through the presenter, which calls back into this view to launch intents, report errors and
 * clear loading, and activity results are forwarded to the presenter's two result handlers.
 */
package com.zalvenix.bermi.onboarding.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.view.IconButton;
import com.zalvenix.bermi.mvp.MvpPageFragment;
import com.zalvenix.bermi.onboarding.LoadingView;
import com.zalvenix.bermi.onboarding.OnBoardingActivity;
import com.zalvenix.bermi.onboarding.SignUpAlertDialog;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.Collection;

public abstract class BaseLoginFragment<P extends LoginPresenter> extends MvpPageFragment<P,  LoadingView>
    implements LoginView<P> {

  /**
   * These two codes tag a READ_PHONE_STATE request with the provider to resume, and they are the
   * only codes the permission callbacks below act on, so they must stay distinct.
   */
  private static final int RC_READ_PHONE_STATE_FACEBOOK_LOGIN = 100;
  private static final int RC_READ_PHONE_STATE_GOOGLE_LOGIN = 200;

  protected  IconButton facebookButton;
  protected  IconButton googleButton;

  private void showToast(String message) {
    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
  }

  /**
   * Starts the Facebook login with the given permissions.
   */
  @Override
  public void requestFacebookPermissions(Collection<String> permissions) {
    LoginManager.getInstance().logInWithReadPermissions(this, permissions);
  }

  @Override public void onPermissionsGranted(int requestCode, String[] perms) {
    super.onPermissionsGranted(requestCode, perms);
    if (requestCode == RC_READ_PHONE_STATE_FACEBOOK_LOGIN
        || requestCode == RC_READ_PHONE_STATE_GOOGLE_LOGIN) {
      // A grant resumes the flow the tap started; for example, code 200 goes to the Google branch
      // of startLoginFlow.
      startLoginFlow(requestCode);
    }
  }

  @Override public void onPermissionsDenied(int requestCode, String[] perms) {
    super.onPermissionsDenied(requestCode, perms);
    if (requestCode == RC_READ_PHONE_STATE_FACEBOOK_LOGIN
        || requestCode == RC_READ_PHONE_STATE_GOOGLE_LOGIN) {
      // A denial does not retry; it offers a dialog whose button opens the app settings screen.
      showSettingsDialog();
    }
  }

  @Override public void onPermissionsUpdated(int requestCode, String[] perms) {
    super.onPermissionsUpdated(requestCode, perms);
    if (requestCode == RC_READ_PHONE_STATE_FACEBOOK_LOGIN
        || requestCode == RC_READ_PHONE_STATE_GOOGLE_LOGIN) {
      // The rationale dialog keeps the request code, so its sign-up button asks for the permission
      // again for the same provider.
      showRationaleDialog(requestCode);
    }
  }

  /**
   * Loading is shared with the parent and also disables both buttons, so a second tap cannot start
   * another flow while one is running; the error and cancel callbacks here end with
   * setLoading(false).
   */
  protected void setLoading(boolean loading) {
    parentListener.setLoading(loading);
    facebookButton.setEnabled(!loading);
    googleButton.setEnabled(!loading);
  }

  @Override
  public void showDeviceIdError() {
    setLoading(false);
    Toast.makeText(getContext(), getString(R.string.fail_to_fetch_data),
        Toast.LENGTH_LONG).show();
  }

  @SuppressLint({"MissingPermission", "HardwareIds"}) @Override
  public String getDeviceId2() {
    // Without READ_PHONE_STATE this returns null, and the presenter passes that on as no id.
    if (!hasPhonePermission()) {
      return null;
    }
    TelephonyManager telephonyManager =
        (TelephonyManager) getContext().getSystemService(getContext().TELEPHONY_SERVICE);
    return telephonyManager.getDeviceId();
  }

  @Override
  public void hideLoading() {
    setLoading(false);
  }

  protected void showRationaleDialog(int requestCode) {
    SignUpAlertDialog alertDialog = SignUpAlertDialog.newInstance();
    alertDialog.setListener(new PermissionRationaleListener(this, requestCode));
    alertDialog.setButtonText(getString(R.string.sign_up));
    // The tag includes the request code, giving for example SecurityAlert-100 for Facebook.
    alertDialog.showNow(getChildFragmentManager(), "SecurityAlert-" + requestCode);
  }
  public void requestPhonePermission(int requestCode) {
    // Asks only for READ_PHONE_STATE, tagged with the provider code from the caller; the rationale
    // dialog's sign-up button also calls this with the code the dialog was built with.
    parentListener.requestPermissions2(requestCode, new String[]{Manifest.permission.READ_PHONE_STATE});
  }


    /**
     * Every result goes to both presenter handlers before super; the Google handler acts only on
     * the sign-in code 998.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

      ((LoginPresenter)presenter).handleFacebookResult(requestCode, resultCode, data);
      ((LoginPresenter)presenter).handleGoogleResult(requestCode, resultCode, data);
      super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      facebookButton = view.findViewById(R.id.facebook_login);
      facebookButton.setOnClickListener(v->{
        EventTracker.trackClickFacebookLogin(getContext());
        if (CommonUtils.isEmulator(getContext())) {
          showToast(getString(R.string.error_message_login_on_emulator));
          return;
        }

        // The emulator check runs first, then the permission gate, and only then is loading turned
        // on, so a refused tap leaves the buttons enabled.
        if (isDeviceIdRequired() && !hasPhonePermission()) {
          requestPhonePermission(RC_READ_PHONE_STATE_FACEBOOK_LOGIN);
          return;
        }
        setLoading(true);
        presenter.startFacebookLogin();
      });
      googleButton = getView().findViewById(R.id.google_login);
      googleButton.setOnClickListener(v->{
        EventTracker.trackClickGoogleLogin(getContext());
        if (CommonUtils.isEmulator(getContext())) {
          showToast(getString(R.string.error_message_login_on_emulator));
          return;
        }
        if (isDeviceIdRequired() && !hasPhonePermission()) {
          requestPhonePermission(RC_READ_PHONE_STATE_GOOGLE_LOGIN);
          return;
        }
        setLoading(true);
        // The context must be an OnBoardingActivity or this cast fails; any account still signed
        // in is passed so the presenter can sign it out before launching sign-in.
        presenter.handleGoogleSignIn(GoogleSignIn.getLastSignedInAccount(getContext()), ((OnBoardingActivity)getContext())
            .getSignInClient());
      });
    }

    protected void openAppSettings() {
    Intent myIntent = new Intent();
    myIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // No-history and exclude-from-recents keep the settings screen out of the back stack and the
    // recents list once the user leaves it.
    myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    myIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    myIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
    startActivity(myIntent);
  }

  public boolean hasPhonePermission() {
    return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
        == PackageManager.PERMISSION_GRANTED;
  }


  protected void showSettingsDialog() {
    SignUpAlertDialog alertDialog = SignUpAlertDialog.newInstance();
    alertDialog.setListener(new SettingsDialogListener(this));
    alertDialog.setButtonText(getString(R.string.sign_up_alert_go_to_setting));
    alertDialog.showNow(getChildFragmentManager(), "SecurityAlert");
  }

  /**
   * Starts the given sign-in intent for a result.
   */
  @Override public void launchIntent(Intent signInIntent, int requestCode) {
    startActivityForResult(signInIntent, requestCode);
  }


  /**
   * This repeats the click handlers without the emulator and permission checks, which have already
   * passed by the time a grant arrives.
   */
  protected void startLoginFlow(int requestCode) {
    setLoading(true);
    switch (requestCode) {
      case RC_READ_PHONE_STATE_FACEBOOK_LOGIN:
        presenter.startFacebookLogin();
        break;
      case RC_READ_PHONE_STATE_GOOGLE_LOGIN:
        presenter.handleGoogleSignIn(GoogleSignIn.getLastSignedInAccount(getContext()), ((OnBoardingActivity)getContext())
            .getSignInClient());
        break;
    }
  }


  @Override
  public void showSendError() {
    setLoading(false);
    Toast.makeText(getContext(), R.string.fail_to_send, Toast.LENGTH_SHORT).show();
  }

  /**
   * This returns true here, so the permission gate applies; a subclass that returns false skips
   * the gate, and the presenter then sends no value from getDeviceId2.
   */
  @Override
  public boolean isDeviceIdRequired() {
    return true;
  }



}
