/*
 * Presenter contract for the profile screen, bound to a ProfileModel and a ProfileView. It exposes
 * the screen's state: the profile, public and draft video lists, video count, and current and
 * selected tab. Its show methods present profile parts, balance, videos, titles, and empty or
 * progress states.
 */
package com.zalvenix.bermi.profile;

import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.mvvm.common.media.VideoDraft;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.retrofit.schema.Video;

import java.util.List;

public interface ProfilePresenter extends Presenter<ProfileModel, ProfileView> {
    void setVideoCount(int videoCount);

    void setTab(int type);

    void setSelectedTab(int selectedTab);

    Profile getProfile();

    List<Video> getPublicVideos();

    List<Video> getDraftVideos();

    int getVideoCount();

    void showProgress();

    int getTabIndex();

    int getSelectedTab();

    void showTitle(String value);

    void showTabTitle(String value, int tabIndex);

    void showHeader(Profile profile);

    void showStats(Profile profile);

    void showDetails(Profile profile);

    void showAvatar(Profile profile);

    void applyProfile(Profile profile, boolean initialLoad);

    void showEmptyView();

    void refreshVideos();

    void showVideoLists(List<Video> cachedPublicVideos, List<VideoDraft> cachedDrafts);

    void showVideos(List<Video> videos);

    void showBalance(Balance balance);

    void showProfileInfo(Profile profile);
}
