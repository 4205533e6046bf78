/*
 * Runs the profile screen's network and repository calls and reports the results to the attached
 * ProfilePresenter. Each public method starts one RxJava chain, adds its subscription to a shared
 * CompositeDisposable and receives results on the Android main thread. attach must be called
 * before any result arrives, because every callback writes to the attached view. Most errors end
 * in view.showTitle, carrying a server message when one can be extracted and null otherwise.
 */
package com.zalvenix.bermi.profile;

import android.text.TextUtils;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.BalanceFetcher;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.mvvm.common.media.VideoDraft;
import com.zalvenix.bermi.mvvm.exceptions.RemoteApiException;
import com.zalvenix.bermi.mvvm.model.IRepository;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.GetMyVideosRequest;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProfilePresenterImpl implements ProfileView {

    /**
     * Collects every subscription started here.
     */
    private final CompositeDisposable disposables;
    private final BermiServiceApi serviceApi = BermiApplication.getInstance().getServiceApi();
    private ProfilePresenter view;

    private IRepository repository;

    ProfilePresenterImpl() {
        repository = RepositoryProvider.provideRepository(BermiApplication.getInstance());
        disposables = new CompositeDisposable();
    }

    /**
     * Only RemoteApiException carries a user-facing message; any other failure passes null to
     * showTitle.
     */
    private void handleError(Throwable throwable) {
        String errorMessage = null;
        if (throwable instanceof RemoteApiException) {
            errorMessage = ((RemoteApiException) throwable).getUserMessage();
        }
        view.showTitle(errorMessage);
    }

    /**
     * Follows the given user through the repository. On success the same Profile object is marked
     * as followed, its follower count rises by one (for example, 41 becomes 42), and it is passed
     * to showDetails.
     */
    @Override
    public void showCachedProfile(Profile data) {
        disposables.add(repository.follow(data.getUserHash(), data.getUserId())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {

                    data.setFollowedByMe(true);
                    data.setFollowerCount(data.getFollowerCount() + 1);
                    view.showDetails(data);
                }, this::handleError));
    }

    /**
     * Passes the fetched profile to applyProfile with true as the second argument.
     */
    @Override
    public void fetchProfile(String userHash) {
        disposables.add(repository.fetchProfile(userHash)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(profile -> {

                    view.applyProfile(profile, true);
                }, this::handleError));
    }


    @Override
    public void attach(ProfilePresenter view) {
        this.view = view;
    }

    /**
     * Requests the balance through BalanceFetcher; a balance goes to showBalance, and a failure's
     * extracted message goes to showTitle.
     */
    @Override
    public void hideLoading() {
        BalanceFetcher.fetchBalance(balance -> {
            view.showBalance(balance);
        }, throwable -> {
            view.showTitle(CommonUtils.extractErrorMessage(throwable));
        });
    }

    /**
     * Loads one page of up to 20 videos for a user; an empty hash means the signed-in user.
     */
    @Override
    public void setTabState(final String userHash, final int page, boolean fetchDrafts) {
        String currentUserHash = UserSession.getInstance().getUserHash();

        String targetUserHash = TextUtils.isEmpty(userHash) ? currentUserHash : userHash;

        GetMyVideosRequest myVideosRequest = new GetMyVideosRequest(
                currentUserHash, targetUserHash, 20, page);

        Observable<BaseResponse<List<Video>>> videosRequest = serviceApi.getMyVideos(myVideosRequest);
        // The default is an empty list emitted at once, so zip still emits when drafts are not
        // requested.
        Observable<List<VideoDraft>> videoDraftsRequest = Observable.just(new ArrayList<>());

        if (fetchDrafts) {
            videoDraftsRequest = repository.fetchVideoDrafts();
        }

        // zip waits for one value from each source and pairs them. A failure in either source
        // skips the success path, is logged to CrashLogger and shows a null title.
        disposables.add(Observable.zip(videosRequest, videoDraftsRequest, VideoLoadResult::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoLoadResult -> {

                    BaseResponse<List<Video>> response = videoLoadResult.response;
                    // A status of false is a server-side failure: its error message is shown and
                    // no lists are delivered.
                    if (!response.status) {
                        view.showTitle(CommonUtils.extractErrorMessage(response.error));
                        return;
                    }
                    view.showVideoLists(response.data, videoLoadResult.drafts);
                }, throwable -> {
                    CrashLogger.logException(throwable);
                    view.showTitle(null);
                }));
    }

    /**
     * Loads one page of up to 20 liked videos; an empty hash again means the signed-in user.
     */
    @Override
    public void showMessage(String userHash, final int page) {
        if (TextUtils.isEmpty(userHash)) {
            userHash = UserSession.getInstance().getUserHash();
        }

        Observable<BaseResponse<List<Video>>> videosRequest = serviceApi.getLikedVideo(
                UserSession.getInstance().getUserHash(), userHash, 20, page);

        // Copied to an effectively final local so the lambda can read the hash after it may have
        // been reassigned.
        String finalUserHash = userHash;
        // The filter drops null responses, so neither callback runs for them.
        disposables.add(videosRequest.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Predicate<BaseResponse<List<Video>>>) response -> response != null)
                .subscribe(videoLoadResult -> {

                    BaseResponse<List<Video>> response = videoLoadResult;
                    if (!response.status) {
                        view.showTitle(CommonUtils.extractErrorMessage(response.error));
                        return;
                    }
                    // Only the signed-in user's own likes are stored in AppPreferences; likes
                    // viewed on another profile are only displayed.
                    if (finalUserHash.equals(UserSession.getInstance().getUserHash())) {
                        AppPreferences.addLikedVideos(response.data);
                    }
                    view.showVideos(response.data);
                }, throwable -> {
                    // Unlike setTabState, failures here are not logged.
                    view.showTitle(null);
                }));
    }

    /**
     * Unfollows the user and reverses the update from showCachedProfile: marks the profile as not
     * followed, lowers its follower count by one and passes it to showStats.
     */
    @Override
    public void showProfile(Profile data) {
        disposables.add(repository.unFollow(data.getUserHash(),data.getUserId())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Object>) o -> {

                    data.setFollowedByMe(false);
                    data.setFollowerCount(data.getFollowerCount() - 1);
                    view.showStats(data);
                }, this::handleError));

    }


    /**
     * Holds the zipped pair so the subscriber can read the video response and the drafts together.
     */
    private class VideoLoadResult {
        BaseResponse<List<Video>> response;
        List<VideoDraft> drafts;

        public VideoLoadResult(BaseResponse<List<Video>> response, List<VideoDraft> drafts) {
            this.response = response;
            this.drafts = drafts;
        }
    }
}
