/*
 * Sends follow and unfollow requests from the logged-in user to a target Friend and reports the
 * outcome to the attached view. Each request is built from the session user's hash and the
 * friend's hash, runs on the IO scheduler and delivers on the main thread, and its subscription is
 * kept in disposables. A response with status false goes to view.onError with the message
 * extracted from its error; a successful one flips the Friend's followedByMe, updates the followee
 * hashes kept in AppPreferences, then calls onFollowSuccess or onUnfollowSuccess. Any thrown error
 * calls onError with null. view has to be set before a result arrives, since the callbacks use it
 * directly.
 */
package com.zalvenix.bermi.friends;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.ProfileRequest;
import com.zalvenix.bermi.retrofit.schema.Friend;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 *
 * Common presenter implementation to handle Follow/Unfollow user.
 */
public abstract class BaseFriendsPresenter<P extends FriendListPresenter> implements FriendActionView<P> {

    /**
     * Receives every result callback from follow and unfollow.
     */
    protected P view;

    protected final BermiServiceApi apiService;

    /**
     * Holds every follow and unfollow subscription so they can be disposed together.
     */
    protected final CompositeDisposable disposables;

    public BaseFriendsPresenter() {
        apiService = BermiApplication.getInstance().getServiceApi();
        disposables = new CompositeDisposable();
    }

    @Override
    public void follow(final Friend friend) {
        String myHash = UserSession.getInstance().getUserHash();
        ProfileRequest request = new ProfileRequest( myHash, friend.getUserHash() );
        disposables.add(apiService.follow(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Predicate<BaseResponse<Object>>) obj -> obj != null)
                .subscribe((Consumer<BaseResponse<Object>>) response -> {
                    if (!response.status) {
                        view.onError(CommonUtils.extractErrorMessage(response.error));
                        return;
                    }

                    // The friend is updated before the view is notified, so the rebind shows
                    // "Following".
                    friend.setFollowedByMe(true);
                    // Records the friend's hash among the followee hashes kept in AppPreferences.
                    AppPreferences.addFolloweeUserHash(friend.getUserHash());

                    view.onFollowSuccess(friend);
                }, (Consumer<Throwable>) t -> {
                    // Passing null makes the fragment show its generic fetch-failure message.
                    view.onError(null);
                }));
    }

    @Override
    public void unfollow(final Friend friend) {
        String myHash = UserSession.getInstance().getUserHash();
        ProfileRequest request = new ProfileRequest( myHash, friend.getUserHash() );
        disposables.add(apiService.unFollow(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Predicate<BaseResponse<Object>>) obj -> obj != null)
                .subscribe((Consumer<BaseResponse<Object>>) response -> {
                    if (!response.status) {
                        view.onError(CommonUtils.extractErrorMessage(response.error));
                        return;
                    }

                    // Mirror of follow: the flag is cleared before the callback so the rebind
                    // shows Follow again, and the stored hash is removed.
                    friend.setFollowedByMe(false);
                    AppPreferences.removeFolloweeUserHash(friend.getUserHash());
                    view.onUnfollowSuccess(friend);
                }, (Consumer<Throwable>) t -> {

                    view.onError(null);
                }));
    }
}
