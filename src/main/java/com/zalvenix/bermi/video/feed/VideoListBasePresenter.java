/*
 * Holds the actions shared by the video feeds: liking, following, commenting, reporting, deleting
 * and local block marks, while subclasses supply loadVideos. attach must run before any request so
 * that view is set, since every callback writes to it. detach cancels pending requests through the
 * shared CompositeDisposable, which stays usable so the feed can be attached and loaded again.
 * Most network calls run on the io scheduler, return on the main thread and drop null responses.
 * They report server failures with an extracted message and thrown errors with null.
 */
package com.zalvenix.bermi.video.feed;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.comment.CommentFilter;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.mvvm.model.IRepository;
import com.zalvenix.bermi.retrofit.request.LikeRequest;
import com.zalvenix.bermi.retrofit.request.MakeCommentRequest;
import com.zalvenix.bermi.retrofit.request.ProfileRequest;
import com.zalvenix.bermi.retrofit.request.RemoveVideoRequest;
import com.zalvenix.bermi.retrofit.request.ReportVideoRequest;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;
import com.zalvenix.bermi.video.VideoDataSource;
import com.zalvenix.bermi.video.VideoFeedPresenter;
import com.zalvenix.bermi.video.VideoModelAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class VideoListBasePresenter implements VideoDataSource {

    /**
     * Set by attach and not cleared by detach; the callbacks here call it without a null check.
     */
    protected VideoFeedPresenter view;
    protected final BermiServiceApi serviceApi;
    protected final IRepository repository;
    /**
     * Collects each subscription made here and in subclasses so detach can cancel them together.
     */
    protected final CompositeDisposable subscriptions;

    public VideoListBasePresenter() {
        this.serviceApi = BermiApplication.getInstance().getServiceApi();
        this.repository = RepositoryProvider.getRepository(BermiApplication.getInstance());
        this.subscriptions = new CompositeDisposable();
    }

    /**
     * Sends the video's current isLiked value with its id. The view gets onLikeResult with the
     * server status, or false after a thrown error, and works out the new state itself.
     */
    @Override
    public void likeVideo(VideoModelAdapter videoAdapter) {
        Video extractedVideo = videoAdapter.getVideo();
        LikeRequest request = new LikeRequest(UserSession.getInstance().getUser().getUserHash(),
                String.valueOf(videoAdapter.getVideo().id), extractedVideo.isLiked);
        subscriptions.add(serviceApi.likeVideo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(p ->
                p != null)
                .subscribe(response ->
                view.onLikeResult(response.status, videoAdapter), error -> {
            error.printStackTrace();
            view.onLikeResult(false, videoAdapter);
        }));
    }

    @Override
    public void attach(VideoFeedPresenter videoFeedPresenter) {
        this.view = videoFeedPresenter;
    }

    @Override
    public void detach() {
        // clear rather than dispose, so subscriptions added after a later attach still run.
        subscriptions.clear();
    }

    /**
     * A server-side failure passes the extracted message to showErrorToast, while a thrown error
     * passes null.
     */
    @Override
    public void loadFloatingComments(Video video, Integer pageNumber) {
        // The video id keys the result in onCommentUpdated so the view can match the comments to
        // their video.
        subscriptions.add(serviceApi.getFloatingComments(video.id, pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(p ->
                p != null)
                .subscribe(response -> {
                    if (!response.status)
                        view.showErrorToast(CommonUtils.extractErrorMessage(response.error));
                    else
                        view.onCommentUpdated(video.id, response.data);
                }, error ->
                view.showErrorToast(null)));
    }

    /**
     * Fire-and-forget: both the response and any error are ignored, and no subscribeOn is applied
     * here, so the view is never told the outcome.
     */
    @Override
    public void reportVideo(Video video, String reason) {
        String userHash = UserSession.getInstance().getUserHash();
        ReportVideoRequest request = new ReportVideoRequest(userHash, video.id, reason);
        subscriptions.add(serviceApi.reportVideo(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> { }, error -> { }));
    }

    /**
     * No request is sent; the id is only recorded in AppPreferences, which isVideoBlocked reads
     * later.
     */
    @Override
    public void removeVideo(int videoId) {
        AppPreferences.addDownloadingVideo(videoId);
    }

    /**
     * Reading consumes the mark: a recorded id returns true once and is then removed, so a second
     * call for the same id returns false.
     */
    @Override
    public boolean isVideoBlocked(int videoId) {
        boolean result = AppPreferences.isDownloadingVideo(videoId);
        if (result) {
            AppPreferences.removeDownloadingVideo(videoId);
        }
        return result;
    }

    /**
     * Shows a comment locally without sending it, after an 800 ms timer, on the main thread; a
     * failure goes to CrashLogger.
     */
    private void postFakeComment(VideoModelAdapter videoAdapter, String comment) {
        subscriptions.add(Observable.timer(800L, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            Comment fakeComment = Comment.createFakeComment(videoAdapter.getVideo(), comment);
            view.onCommentPosted(videoAdapter, fakeComment);
        }, CrashLogger::logException));
    }

    /**
     * Sends a removal request for the video. The view gets onVideoRemoved with the given index
     * only on success, and showErrorToast otherwise.
     */
    @Override
    public void deleteVideo(int targetVideoIndex, Video video) {
        String userHash = UserSession.getInstance().getUserHash();
        RemoveVideoRequest request = new RemoveVideoRequest(userHash, video.id);
        // targetVideoIndex is passed back unchanged so the view can drop the item at that
        // position.
        subscriptions.add(serviceApi.removeVideo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(p ->
                        p != null)
                .subscribe(response -> {
                    if (!response.status)
                        view.showErrorToast(CommonUtils.extractErrorMessage(response.error));
                    else view.onVideoRemoved(targetVideoIndex, video);
                }, error -> view.showErrorToast(null)));
    }

    /**
     * On success the video's isFollowed flag is set in place before releaseItem, so the view sees
     * the updated flag. Failures go to onFollowError with the same adapter.
     */
    @Override
    public void followOwner(VideoModelAdapter videoModelAdapter) {
        String userHash = UserSession.getInstance().getUserHash();
        ProfileRequest profileRequest = new ProfileRequest(userHash, videoModelAdapter.getVideo().userHash);
        subscriptions.add(serviceApi.follow(profileRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(p ->
                        p != null)
                .subscribe(response -> {
                    if (!response.status)
                        view.onFollowError(CommonUtils.extractErrorMessage(response.error), videoModelAdapter);
                    else {
                        videoModelAdapter.getVideo().isFollowed = true;
                        view.releaseItem(videoModelAdapter);
                    }
                }, error -> view.onFollowError(null, videoModelAdapter)));
    }

    @Override
    public void postComment(VideoModelAdapter videoAdapter, String comment) {
        // Comments rejected by the filter are not sent; a local comment is shown after a short delay
        if (!CommentFilter.isAllowed(comment)) {
            postFakeComment(videoAdapter, comment);
            return;
        }
        String userHash = UserSession.getInstance().getUserHash();
        MakeCommentRequest request = new MakeCommentRequest(userHash, videoAdapter.getVideo().id, comment);
        subscriptions.add(serviceApi.makeComment(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter(p ->
                p != null)
            .subscribe(response -> {
                if (!response.status) {
                    view.showErrorToast(CommonUtils.extractErrorMessage(response.error));
                } else {
                    // The server returns a list of comments and the first is shown. When the list
                    // is empty, a locally built comment with the same text is used, so
                    // onCommentPosted always gets a comment.
                    List<Comment> comments = response.data.getComments();
                    Comment fakeComment = Comment.createFakeComment(videoAdapter.getVideo(), comment);
                    Comment commentToShow = !comments.isEmpty() ? response.data.getComments().get(0)
                            : fakeComment;
                    view.onCommentPosted(videoAdapter,
                            commentToShow);
                }
            }, error -> view.showErrorToast(null)));
    }
}
