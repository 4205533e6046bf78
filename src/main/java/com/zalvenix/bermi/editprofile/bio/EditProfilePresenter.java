/*
 * Bio page presenter contract: tracks the edited bio, reports unsaved changes, starts saves and
 * relays their results to the view.
 */
package com.zalvenix.bermi.editprofile.bio;

import com.zalvenix.bermi.mvp.Presenter;

public interface EditProfilePresenter extends Presenter<EditProfileView, EditProfileModel> {
  
  void updateBio(String bio);
  
  boolean hasChanges();
  
  void onSaveSuccess();
  
  void saveProfile();
  
  void showError(String message);
}
