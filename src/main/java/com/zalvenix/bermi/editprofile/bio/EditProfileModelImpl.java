/*
 * Sends the edited bio to the server and reports the outcome to the presenter, which must be set
 * through attach before saveProfile runs. The request carries the profile's user hash and edited
 * bio, runs on the io scheduler and is observed on the main thread.
 */
package com.zalvenix.bermi.editprofile.bio;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.EditProfileRequest;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class EditProfileModelImpl implements EditProfileModel {
  
  private final BermiServiceApi apiService;
  private final CompositeDisposable disposables;
  private EditProfilePresenter presenter;
  
  EditProfileModelImpl() {
    apiService = BermiApplication.getInstance().getServiceApi();
    disposables = new CompositeDisposable();
  }
  
  @Override
  public void saveProfile(Profile profile) {
    EditProfileRequest request = new EditProfileRequest(profile.getUserHash());
    request.bio = profile.getEditedBio();
    disposables.add(apiService.editProfile(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .filter((BaseResponse<Profile> profileBaseResponse) -> profileBaseResponse != null)
        .subscribe(response -> {
          if (!response.status) {
            // A response with a false status is shown using the message extracted from its error.
            presenter.showError(CommonUtils.extractErrorMessage(response.error));
            return;
          }
          
          // The bio the server returns becomes the saved bio, so hasChanges compares against it
          // from then on.
          profile.setBio(response.data.getBio());
          UserSession.getInstance().updateProfile(profile);
          presenter.onSaveSuccess();
        }, throwable -> presenter.showError(null))
    );
  }
  
  @Override
  public void attach(EditProfilePresenter presenter) {
    this.presenter = presenter;
  }
}
