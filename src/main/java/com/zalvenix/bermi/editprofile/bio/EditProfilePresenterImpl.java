/*
 * Holds the profile being edited and sits between the view and a model that it creates and
 * attaches itself to. Edits go into the profile's edited bio, and results from the model reach the
 * view only while a view is attached.
 */
package com.zalvenix.bermi.editprofile.bio;

import android.text.TextUtils;

import com.zalvenix.bermi.retrofit.schema.Profile;

public class EditProfilePresenterImpl implements EditProfilePresenter {
  
  private Profile profile;
  private EditProfileView view;
  private EditProfileModel model;
  
  EditProfilePresenterImpl() {
    model = new EditProfileModelImpl();
    model.attach(this);
  }
  
  @Override
  public void updateBio(String bio) {
    // Null text is stored as an empty string; nothing is stored when there is no profile.
    if (bio == null) bio = "";
    if (profile != null) profile.setEditedBio(bio);
  }
  
  @Override
  public boolean hasChanges() {
    return !TextUtils.equals(profile.getBio(), profile.getEditedBio());
  }
  
  @Override
  public void onSaveSuccess() {
    if (view == null) return;
    view.onSaveComplete();
  }
  
  @Override
  public void saveProfile() {
    model.saveProfile(profile);
  }
  
  @Override
  public void attachView(EditProfileView view) {
    this.view = view;
  }
  
  @Override
  public void detach() {
    view = null;
  }
  
  /**
   * Calls this() first so the model exists and is attached before the profile is set.
   */
  EditProfilePresenterImpl(Profile profile) {
    this();
    this.profile = profile;
  }
  
  @Override
  public void onCreate() {
  
  }
  
  @Override
  public void onDestroy() {
  
  }
  
  @Override
  public void showError(String message) {
    if (view == null) return;
    view.showError(message);
  }
}
