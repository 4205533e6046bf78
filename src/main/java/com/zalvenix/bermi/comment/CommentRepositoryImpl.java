/*
 * Issues comment API calls with RxJava, runs most requests on the io scheduler, and delivers
 * results to the attached presenter on the main thread. Every subscription is added to a single
 * CompositeDisposable. Comments and replies rejected by CommentFilter are never sent. After 800
 * ms, a comment built locally is delivered as if the post had succeeded. Such replies are kept per
 * parent id and appended to every later reply load for that parent. A false status reports the
 * server's error message, and a thrown error reports null.
 */
package com.zalvenix.bermi.comment;

import android.util.SparseArray;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.MakeCommentRequest;
import com.zalvenix.bermi.retrofit.request.ReplyCommentRequest;
import com.zalvenix.bermi.retrofit.schema.BermiUser;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.schema.VideoComment;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Sends comment requests and reports every result to the attached presenter. attach must
 * run before any request completes, since results reach view without a null check.
 */
public class CommentRepositoryImpl implements CommentPresenterView {

    private final BermiServiceApi api;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private CommentPresenter view;
    /**
     * Maps a parent comment id to the replies created locally for it. Entries are only ever added,
     * so they last as long as this repository.
     */
    private SparseArray<List<Comment>> pendingReplies = new SparseArray<>();

    public CommentRepositoryImpl() {
        api = BermiApplication.getInstance().getServiceApi();
    }

    @Override
    public void attach(CommentPresenter view) {
        this.view = view;
    }

    @Override
    public void loadComments(Video video, Integer lastCommentId, boolean loadTopComment) {
        final BermiUser user = UserSession.getInstance().getUser();
        // Top comments start from 0, while older comments page from lastCommentId.
        final Observable<BaseResponse<VideoComment>> getVideoCommentsObservable = loadTopComment ?
                api.getTopComments(user.getUserHash(), video.id, 0) :
                api.getOlderVideoComments(user.getUserHash(), video.id, lastCommentId);
        disposables.add(getVideoCommentsObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(response -> response != null)
                .subscribe(
                        commentsResponse -> {
                            if (!commentsResponse.status) {
                                view.onLoadFailed(CommonUtils.extractErrorMessage(commentsResponse.error));
                            } else {
                                final VideoComment response = commentsResponse.data;
                                // Both kinds of load arrive through onTopCommentLoaded, so the
                                // flag records which kind this was.
                                response.isTopComment = loadTopComment;
                                view.onTopCommentLoaded(response);
                            }
                        },
                        throwable -> view.onLoadFailed(null)
                )
        );
    }

    @Override
    public void toggleLike(int position, Comment comment) {
        final BermiUser user = UserSession.getInstance().getUser();
        // The previous state is captured before the request, and the comment changes only on
        // success. Example: liked with totalLikes 10 calls unLike, then becomes not liked with 9.
        // A failure leaves the comment unchanged.
        boolean liked = comment.isLiked();
        final Observable<BaseResponse<Object>> performActionObservable = liked ?
                api.unLikeVideoComment(user.getUserHash(), comment.commentId) :
                api.likeVideoComment(user.getUserHash(), comment.commentId);
        disposables.add(performActionObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(response -> response != null)
                .subscribe(
                        response -> {
                            if (!response.status) {
                                view.onLoadFailed(CommonUtils.extractErrorMessage(response.error));
                            } else {
                                comment.setLiked(!liked);
                                if (liked) {
                                    comment.totalLikes--;
                                } else {
                                    comment.totalLikes++;
                                }
                                view.onCommentChanged(position, comment);
                            }
                        },
                        throwable -> view.onLoadFailed(null)
                )
        );
    }

    @Override
    public void postComment(Video video, String comment) {
        // Rejected text gets no request; the user sees a locally built comment after a delay.
        if (!CommentFilter.isAllowed(comment)) {
            postFakeComment(video, comment);
            return;
        }
        final String userHash = UserSession.getInstance().getUserHash();
        final MakeCommentRequest request = new MakeCommentRequest(userHash, video.id, comment);
        disposables.add(api.makeComment(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter(response -> response != null).subscribe(
                        commentResponse -> {
                            if (!commentResponse.status) {
                                view.onLoadFailed(CommonUtils.extractErrorMessage(commentResponse.error));
                            } else {
                                // If the server returns no comments, a comment built locally from
                                // the video and text is shown; otherwise the first returned
                                // comment is shown.
                                final List<Comment> newComments = commentResponse.data.getComments();
                                Comment c = Comment.createFakeComment(video, comment);
                                view.onCommentPosted(
                                        newComments.isEmpty() ?
                                                c :
                                                commentResponse.data.getComments().get(0)
                                );
                            }
                        },
                        throwable -> view.onLoadFailed(null)
                )
        );
    }

    @Override
    public void postReply(CommentItem item, String message, Integer commentId) {
        // A reply whose parent id equals Comment.FAKE_COMMENT_ID also stays local, as does any
        // rejected reply.
        if (!CommentFilter.isAllowed(message) || commentId == Comment.FAKE_COMMENT_ID) {
            addFakeReply(item, message, commentId);
            return;
        }
        final String userHash = UserSession.getInstance().getUserHash();
        final ReplyCommentRequest request = new ReplyCommentRequest(userHash, commentId, message);
        disposables.add(api.replyVideoComment(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter(response -> response != null).subscribe(
                        replyResponse -> {
                            if (replyResponse.status) {
                                view.onReplyPosted(replyResponse.data, item);
                                return;
                            }
                            view.onLoadFailed(CommonUtils.extractErrorMessage(replyResponse.error));
                        },
                        throwable -> view.onLoadFailed(null)
                )
        );
    }

    @Override
    public void loadReplies(int position, int commentId, int adapterPosition) {
        final BermiUser user = UserSession.getInstance().getUser();
        // adapterPosition is passed to getRankedReplies as its third argument.
        disposables.add(api.getRankedReplies(user.getUserHash(), commentId, adapterPosition)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter(response -> response != null).subscribe(
                        repliesResponse -> {
                            if (!repliesResponse.status) {
                                view.onLoadFailed(CommonUtils.extractErrorMessage(repliesResponse.error));
                            } else {
                                // Locally created replies for this parent are appended after the
                                // server's list. Example: 3 server replies plus 1 pending reply
                                // gives 4 shown.
                                List<Comment> pendingReplyList = pendingReplies.get(commentId);
                                if (pendingReplyList != null) {
                                    repliesResponse.data.replies.addAll(pendingReplyList);
                                }
                                view.onRepliesLoaded(position, repliesResponse.data);
                            }
                        },
                        throwable -> view.onLoadFailed(null)
                ));
    }

    @Override
    public void loadTargetComment(int commentId) {
        final BermiUser user = UserSession.getInstance().getUser();
        // Unlike the calls above, this one has no subscribeOn, so the observable is subscribed on
        // the calling thread.
        disposables.add(api.getCommentById(user.getUserHash(), commentId)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        response -> {
                            if (!response.status) {
                                view.onLoadFailed(CommonUtils.extractErrorMessage(response.error));
                            } else {
                                view.onTargetCommentRequested(response.data);
                            }
                        }, throwable -> view.onLoadFailed(null)
                ));
    }

    @Override
    public void reportComment(int commentId, String message) {
        final BermiUser user = UserSession.getInstance().getUser();
        // Both the result and any error are ignored, and the presenter is never notified.
        disposables
                .add(api.reportComment(user.getUserHash(), commentId, message)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                        }, throwable -> {
                        })
                );
    }

    private void addFakeReply(CommentItem item, String reply, Integer commentId) {
        disposables.add(
                Observable.timer(800L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            Comment c = Comment.createFakeReply(reply, commentId, item);
                            if (pendingReplies.get(commentId) == null) {
                                // The list is created when the first local reply for a parent is
                                // added.
                                pendingReplies.put(commentId, new ArrayList<>());
                            }
                            pendingReplies.get(commentId).add(c);
                            view.onFakeReplyPosted(c, item);
                        }, CrashLogger::logException)
        );
    }

    private void postFakeComment(Video video, String comment) {
        disposables.add(
                Observable.timer(800L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            // Unlike replies, local comments are not stored, so a reload of
                            // comments will not show them again.
                            Comment c = Comment.createFakeComment(video, comment);
                            view.onFakeCommentPosted(c);
                        }, CrashLogger::logException)
        );
    }

}
