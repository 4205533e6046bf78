/*
 * Keeps the state of one profile screen: the user id, profile, balance, a chosen draft, and two
 * paged lists of posted and liked videos. It sits between a fetching object in field repository
 * and a display object in field view. Requests go out through repository, and results come back
 * through showVideoLists, showVideos, applyProfile and showBalance. Those methods merge the
 * results and push them to view, and each does nothing once detach has cleared view. showTabTitle
 * switches to another user by resetting all state and refetching.
 */
package com.zalvenix.bermi.profile;

import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.mvvm.common.media.VideoDraft;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.social.UniqueList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ProfilePresenter2 implements ProfilePresenter {

    private ProfileModel view;

    private ProfileView repository;

    private UniqueList<Video> videos = new UniqueList<>();

    private UniqueList<Video> likedVideos = new UniqueList<>();

    private Profile profile;

    private Balance balance;

    private VideoDraft draft;

    private String userId;

    private boolean firstPage = true;

    private boolean hasMoreVideos;

    private boolean firstLikedPage = true;

    private boolean hasMoreLikedVideos;

    private int videoPage;

    private int videoCount;

    private boolean isCurrentUser = false;

    ProfilePresenter2() {
        this(null);
    }

    /**
     * The presenter attaches itself to the repository before reset so it can receive results. A
     * null or empty id falls back to the session user.
     */
    ProfilePresenter2(String id) {
        repository = new ProfilePresenterImpl();
        repository.attach(this);
        reset(id);
    }

    /**
     * Page counters start at -1 so that the first loaded page increments them to 0. A Balance is
     * created only when the id is the session user's, so it starts null for anyone else.
     */
    private void reset(String id) {
        if (TextUtils.isEmpty(id)) {
            id = UserSession.getInstance().getUserHash();
        }

        isCurrentUser = TextUtils.equals(id, UserSession.getInstance().getUserHash());

        videos.clear();
        likedVideos.clear();
        videoPage = -1;
        videoCount = -1;

        userId = id;
        profile = new Profile();
        balance = TextUtils.equals(id, UserSession.getInstance().getUserHash()) ? new Balance() : null;
        draft = null;
    }

    /**
     * Paging stops once the profile's post count is known and reached; for example, a count of 12
     * with 12 stored videos gives false. Otherwise more pages are assumed whenever addAllUnique
     * returned a non-empty list for the last page.
     */
    private void updateHasMoreVideos(List<Video> items) {
        if (profile != null
                && profile.getVideoPostCount() != null
                && profile.getVideoPostCount() <= videos.getItems().size()) {
            hasMoreVideos = false;
        } else {
            if (items == null || items.isEmpty()) {
                hasMoreVideos = false;
            } else {
                hasMoreVideos = true;
            }
        }
    }

    private void updateHasMoreLikedVideos(List<Video> items) {
        if (items == null || items.isEmpty()) {
            hasMoreLikedVideos = false;
        } else {
            hasMoreLikedVideos = true;
        }
    }

    /**
     * True only for the user's own profile, when no referral promotion date is stored or
     * CommonUtils.isWithinOneDay says it is not within a day of now, and the wallet-tutorial
     * displayed preference reads true.
     */
    private boolean shouldShowWalletTutorial() {
        Calendar lastPromotedDate = AppPreferences.getLastReferralPromotedDate();
        Calendar today = Calendar.getInstance();
        return profile.isMyProfile()
                && (lastPromotedDate == null || !CommonUtils.isWithinOneDay(lastPromotedDate, today))
                && AppPreferences.isWalletTutorialDisplayed();
    }

    @Override
    public void attachView(ProfileModel view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * Clears the view cache, then requests liked page 0 if no liked page has arrived yet.
     * Otherwise it re-sends the stored liked list with tab id 1. pos is not read.
     */
    @Override
    public void setTab(int pos) {
        view.clearCache();
        if (firstLikedPage) {
            repository.showMessage(userId, 0);
        } else {
            view.cacheVideos(likedVideos.getItems(), null, 0, hasMoreLikedVideos, 1);
        }
    }

    /**
     * The posted-videos counterpart of setTab: it requests page 0 until one has arrived, and
     * otherwise re-sends the stored videos and draft with tab id 0. The argument is not read.
     */
    @Override
    public void setVideoCount(int videoCount) {
        view.clearCache();
        if (firstPage) {
            repository.setTabState(userId, 0, isCurrentUser);
        } else {
            view.cacheVideos(videos.getItems(), draft, isCurrentUser ? 1 : 0, hasMoreVideos, 0);
        }
    }

    @Override
    public int getVideoCount() {
        return videoPage;
    }

    /**
     * Adds the argument to the following count, so 1 turns 10 into 11, then calls
     * view.loadBalance.
     */
    @Override
    public void setSelectedTab(int tab) {
        profile.setFollowingCount(profile.getFollowingCount() + tab);
        view.loadBalance();
    }

    @Override
    public int getSelectedTab() {
        return draft != null ? 1 : 0;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void showAvatar(Profile profile) {
        if (profile != null) {
            applyProfile(profile, false);
        }
    }

    /**
     * The first profile is stored by reference. Later ones go through CommonUtils.copyProperties
     * with the stored instance instead of replacing it, while the view receives the incoming
     * object.
     */
    @Override
    public void applyProfile(final Profile profile, boolean override) {
        if (view == null) {
            return;
        }

        if (this.profile == null) {
            this.profile = profile;
            view.saveProfileAndBalance(profile, balance);
        } else {
            CommonUtils.copyProperties(profile, this.profile);
            view.updateProfile(profile, override);
        }
    }

    @Override
    public Profile getProfile() {
        return profile;
    }

    @Override
    public void showBalance(final Balance balance) {
        if (view == null) {
            return;
        }

        if (this.balance == null) {
            this.balance = balance;
            view.saveProfileAndBalance(profile, balance);
        } else {
            CommonUtils.copyProperties(balance, this.balance);
            view.saveBalance(balance);
            if (shouldShowWalletTutorial()) {
                view.loadProfile();
            }
        }
    }

    /**
     * Bumps the liked page counter (-1 becomes 0 on the first page), merges the page without
     * duplicates and pushes the result with tab id 1.
     */
    @Override
    public void showVideos(List<Video> data) {
        if (view == null) {
            return;
        }

        videoCount++;
        List<Video> updatedData = likedVideos.addAllUnique(data);
        updateHasMoreLikedVideos(updatedData);
        firstLikedPage = false;

        view.cacheVideos(updatedData, null, 0, hasMoreLikedVideos, 1);
    }

    /**
     * On page 0 the drafts list must be non-null. It is sorted in place by natural order and its
     * first entry is kept. Later pages pass a null draft and leave the stored one untouched.
     */
    @Override
    public void showVideoLists(List<Video> items, List<VideoDraft> drafts) {
        if (view == null) {
            return;
        }

        videoPage++;
        List<Video> updatedData = videos.addAllUnique(items);
        updateHasMoreVideos(updatedData);
        firstPage = false;
        VideoDraft newDraft = null;

        if (videoPage == 0 && !drafts.isEmpty()) {
            Collections.sort(drafts);
            draft = drafts.get(0);
            newDraft = draft;
        }

        view.cacheVideos(updatedData, newDraft, isCurrentUser ? 1 : 0, hasMoreVideos, 0);
    }

    @Override
    public void showHeader(Profile data) {
        repository.showProfile(data);
    }

    @Override
    public void showStats(Profile data) {
        if (view == null) {
            return;
        }

        view.loadBalance();
    }

    @Override
    public void showDetails(Profile data) {
        if (view == null) {
            return;
        }

        view.loadBalance();
    }

    @Override
    public List<Video> getPublicVideos() {
        return new ArrayList<>(likedVideos.getItems());
    }

    @Override
    public List<Video> getDraftVideos() {
        return new ArrayList<>(videos.getItems());
    }

    @Override
    public void showTitle(final String title) {
        if (view == null) {
            return;
        }

        view.requestProfile(title);
    }

    /**
     * Resets only the liked list and its paging state, so the next setTab fetches liked page 0
     * again.
     */
    @Override
    public void showEmptyView() {
        if (view == null) {
            return;
        }

        likedVideos.clear();
        videoCount = -1;
        firstLikedPage = true;
        view.loadBalance();
    }

    /**
     * Treats title as a user id and rebuilds all state for it. Index 0 fetches posted page 0,
     * index 1 fetches liked page 0, and any other value fetches neither. reset leaves balance
     * non-null only for the session user, so hideLoading runs only for the user's own profile.
     */
    @Override
    public void showTabTitle(String title, int index) {
        if (view == null) {
            return;
        }

        reset(title);
        view.loadVideos();
        view.saveProfileAndBalance(profile, balance);
        firstLikedPage = true;
        firstPage = true;
        hasMoreLikedVideos = false;
        hasMoreLikedVideos = false;
        repository.fetchProfile(userId);
        // 0: posted videos tab, 1: liked videos tab
        switch (index) {
            case 0:
                repository.setTabState(userId, 0, isCurrentUser);
                break;
            case 1:
                repository.showMessage(userId, 0);
                break;
        }

        if (balance != null) {
            repository.hideLoading();
        }
    }

    @Override
    public void showProfileInfo(Profile profile) {
        repository.showCachedProfile(profile);
    }

    /**
     * videoCount is the last loaded liked page, so after pages 0 and 1 this requests page 2.
     */
    @Override
    public void showProgress() {
        repository.showMessage(userId, videoCount + 1);
    }

    @Override
    public int getTabIndex() {
        return videoCount;
    }

    /**
     * The third argument is true only for page 0 of the user's own profile; for example, videoPage
     * -1 gives tabIndex 0.
     */
    @Override
    public void refreshVideos() {
        int tabIndex = videoPage + 1;
        boolean showWalletTutorial = isCurrentUser && tabIndex == 0;
        repository.setTabState(userId, tabIndex, showWalletTutorial);
    }
}
