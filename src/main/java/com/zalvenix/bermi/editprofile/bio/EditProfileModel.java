/*
 * Model contract for saving a profile, whose results are reported to the attached presenter.
 */
package com.zalvenix.bermi.editprofile.bio;

import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.retrofit.schema.Profile;

public interface EditProfileModel extends Attachable<EditProfilePresenter> {
  
  void saveProfile(Profile profile);
}
