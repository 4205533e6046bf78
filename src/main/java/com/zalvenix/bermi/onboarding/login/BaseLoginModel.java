/*
 * Turns a Facebook access token or a Google account into a SocialLoginRequest, posts it to the
 * Bermi service and reports back through the presenter field. Facebook data is fetched first with
 * a Graph "me" request, while Google data is read directly from the account. Both paths end in
 * socialLogin, which adds the session's user hash and install attribution and sends the request on
 * the IO scheduler. On the main thread it saves the returned user to UserSession before calling
 * onSuccess. The presenter field must be set before a login runs, since the callbacks dereference
 * it.
 */
package com.zalvenix.bermi.onboarding.login;

import android.net.Uri;
import android.os.Bundle;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.data.Injection;
import com.zalvenix.bermi.mvvm.model.IRepository;
import com.zalvenix.bermi.onboarding.signin.LoginModelImpl;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.SocialLoginRequest;
import com.zalvenix.bermi.retrofit.schema.BermiUser;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;

public abstract class BaseLoginModel<P extends LoginPresenter> implements LoginModel<P> {

  protected static final String tag = LoginModelImpl.class.getSimpleName();
  protected P presenter;
  /**
   * Collects each login subscription so they can be disposed together.
   */
  protected final CompositeDisposable disposables = new CompositeDisposable();
  protected final BermiServiceApi serviceApi = BermiApplication.getInstance().getServiceApi();
  private final IRepository repository;

  public BaseLoginModel() {
    repository = Injection.provideRepository(BermiApplication.getInstance());
  }

  @Override
  public void updateUserInfo() {
    repository.updateUserInfo();
  }

  @Override
  public void loginWithFacebook(AccessToken accessToken,
      String requestedDeviceId,
      String macAddress) {
    GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
      // A Graph error and a missing user object both end in onSendError, which the presenter turns
      // into the view's send-failed toast.
      if (response.getError() != null) {
        presenter.onSendError();
      } else {
        if (object != null) {
          String name = object.optString("name");
          String id = object.optString("id");
          String email = object.optString("email");
          String profileUrl = "";
          // If picture or data is absent, getJSONObject throws and profileUrl keeps its initial
          // value.
          try {
            profileUrl = object.getJSONObject("picture").getJSONObject("data").optString("url");
          } catch (JSONException e) {
            // Login goes on without a profile picture
          }
          SocialLoginRequest loginRequest = new SocialLoginRequest()
              .setUserName(name)
              .setEmail(email)
              .setMediaSource("facebook")
              .setMediaId(id)
              .setDeviceId(requestedDeviceId)
              .setProfileUrl(profileUrl)
              .setMac(macAddress);
          socialLogin(loginRequest);
        } else {
          presenter.onSendError();
        }
      }
    });
    Bundle parameters = new Bundle();
    // Only these four fields are asked for, and optString above yields an empty string for any
    // that comes back missing.
    parameters.putString("fields", "id,name,email,picture");
    request.setParameters(parameters);
    request.executeAsync();
  }

  /*
    * Builds a Bermi SocialLoginRequest from the given google account info and sends it.
    */
  @Override
  public void loginWithGoogle(GoogleSignInAccount acct, String deviceId, String macAddress) {
    String personId = acct.getId();
    String idToken = acct.getIdToken();
    String users = acct.getDisplayName();
    String emailIds = acct.getEmail();
    Uri profilePic = acct.getPhotoUrl();
    SocialLoginRequest loginRequest = new SocialLoginRequest()
        .setUserName(users)
        .setEmail(emailIds)
        .setMediaSource("google")
        .setMediaId(personId)
        .setGoogleIdToken(idToken)
        .setDeviceId(deviceId)
        .setMac(macAddress);
    // Google may report no photo, in which case the profile URL is left unset.
    if (profilePic != null) {
      loginRequest.setProfileUrl(profilePic.toString());
    }
    socialLogin(loginRequest);
  }


  public void socialLogin(SocialLoginRequest userRequest) {
    // This needs a user in UserSession, since its hash is read with no null check.
    userRequest.setUserHash(UserSession.getInstance().getUser().getUserHash())
        .setInstallSource(AppPreferences.getInstalledSource())
        .setCampaign(AppPreferences.getInstalledCampaign());

    // Network and parsing failures reach the error consumer, which calls onError with no message;
    // a null response is dropped by the filter, so neither consumer runs for it.
    disposables.add(serviceApi.socialLoginUsers(userRequest)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .filter((Predicate<BaseResponse<BermiUser>>) response -> response != null)
        .subscribe(response -> {
          // A false status reports the server's error text; a success saves the user before
          // onSuccess, so the session already holds it when the presenter acts.
          if (!response.status) {
            presenter.onError(CommonUtils.extractErrorMessage(response.error));
            return;
          }
          UserSession.getInstance().saveUser(response.data);
          presenter.onSuccess();
        }, throwable -> presenter.onError(null)));
  }
}
