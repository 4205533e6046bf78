/*
 * UI contract for the profile screen, attached to a ProfilePresenter, covering messages, profile
 * display, tab state, loading and profile fetches.
 */
package com.zalvenix.bermi.profile;

import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.retrofit.schema.Profile;

public interface ProfileView extends Attachable<ProfilePresenter> {
    void showMessage(String message, int duration);
    void showProfile(Profile profile);
    void setTabState(String name, int flag, boolean v);
    void hideLoading();
    void showCachedProfile(Profile cachedProfile);
    void fetchProfile(String userId);
}
