/*
 * Data side of the profile screen's MVP setup, bound to a ProfilePresenter through MvpView,
 * declaring how profile, balance and video data are requested, cached and stored.
 */
package com.zalvenix.bermi.profile;

import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.mvvm.common.media.VideoDraft;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.retrofit.schema.Video;

import java.util.List;

public interface ProfileModel extends MvpView<ProfilePresenter> {
    void requestProfile(String userId);

    void clearCache();

    /**
     * Caches one page of videos and a draft, together with the list type, the page number and
     * whether more pages remain.
     */
    void cacheVideos(List<Video> videos, VideoDraft draft,int type, boolean hasMoreVideosToFetch,int page);

    void loadBalance();

    void loadVideos();

    void loadProfile();

    void saveProfileAndBalance(Profile profile, Balance balance);

    void saveBalance(Balance balance);

    void updateProfile(Profile profile, boolean initialLoad);
}
