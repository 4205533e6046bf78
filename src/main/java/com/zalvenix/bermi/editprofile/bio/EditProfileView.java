/*
 * View callbacks the bio presenter uses to report save completion or errors.
 */
package com.zalvenix.bermi.editprofile.bio;

import com.zalvenix.bermi.mvp.MvpView;

public interface EditProfileView extends MvpView<EditProfilePresenter> {
  
  void onSaveComplete();
  
  void showError(String message);
}
