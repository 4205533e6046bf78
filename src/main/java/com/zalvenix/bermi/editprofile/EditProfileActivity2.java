package com.zalvenix.bermi.editprofile;

import com.zalvenix.bermi.common.FragmentCallbacks;
import com.zalvenix.bermi.profile.ProfileAppBar;
import com.zalvenix.bermi.retrofit.schema.Profile;

/**
 * What the edit-profile pages (BioEditFragment, CropPhotoFragment) ask of their host,
 * EditProfileActivity: the profile being edited, which they change in place, the app bar they
 * share, and a loading overlay.
 */
public interface EditProfileActivity2 extends FragmentCallbacks {

    Profile getProfile();

    ProfileAppBar getAppBar();

    void showLoading();

    void hideLoading();
}
