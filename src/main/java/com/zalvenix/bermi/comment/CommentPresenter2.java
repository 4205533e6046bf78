/*
 * Connects a CommentView to a CommentRepositoryImpl. Requests from the view go to the repository,
 * and the repository's callbacks reach the view only while one is attached. The no-argument
 * constructor creates the repository and attaches this presenter to it. The other constructors
 * either preload comments, which are shown once on attach in place of a fetch, or set a target
 * comment id, which is fetched on its own and removed from loaded comment lists. detach nulls the
 * view, so results that arrive later are dropped.
 */
package com.zalvenix.bermi.comment;

import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.schema.VideoComment;
import com.zalvenix.bermi.retrofit.schema.VideoCommentReply;

import java.util.ArrayList;

public class CommentPresenter2 implements CommentPresenter {

    private CommentPresenterView requester;
    private CommentView view;
    private VideoComment initialComments;
    /**
     * -1 means no target. Any other value causes attachView to fetch that comment and causes
     * onTopCommentLoaded to filter it out of lists.
     */
    private int excludedCommentId = -1;

    CommentPresenter2() {
        requester = new CommentRepositoryImpl();
        requester.attach(this);
    }

    CommentPresenter2(VideoComment comments) {
        this();
        initialComments = comments;
    }

    CommentPresenter2(int commentsId) {
        this();
        excludedCommentId = commentsId;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void onTopCommentLoaded(VideoComment comment) {
        if (view == null) {
            return;
        }
        // Example: with excludedCommentId 7 and ids [5, 7, 9] the list becomes [5, 9]. The
        // filtered list replaces the field on the object that was passed in.
        ArrayList<Comment> comments = new ArrayList<>();
        for (Comment c : comment.comments) {
            if (c.commentId != excludedCommentId) {
                comments.add(c);
            }
        }
        comment.comments = comments;
        view.showComments(comment, true);
    }

    @Override
    public void onCommentChanged(int position, Comment comment) {
        if (view == null) {
            return;
        }
        view.refreshComment(position, comment);
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        if (view == null) {
            return;
        }
        view.showError(errorMessage);
    }

    @Override
    public void attachView(CommentView view) {
        this.view = view;
        if (excludedCommentId != -1) {
            // The target request is issued before the comment list is shown or requested.
            requester.loadTargetComment(excludedCommentId);
        }
        // Preloaded comments are shown once with false and then cleared, so a later attachView
        // fetches top comments. An empty preloaded list also leads to a fetch.
        if (initialComments != null && !initialComments.comments.isEmpty()) {
            view.showComments(initialComments, false);
            initialComments = null;
        } else {
            requester.loadComments(view.getVideo(), null, true);
        }
    }

    @Override
    public void onFakeReplyPosted(Comment comment, CommentItem commentItem) {
        // Has no null check of its own, but onReplyPosted has one.
        onReplyPosted(comment, commentItem);
    }

    @Override
    public void onFakeCommentPosted(Comment comment) {
        if (view == null) {
            return;
        }
        onCommentPosted(comment);
    }

    @Override
    public void likeComment(int position, Comment comment) {
        requester.toggleLike(position, comment);
    }

    @Override
    public void onCommentPosted(Comment comment) {
        if (view == null) {
            return;
        }
        view.showNewComment(comment);
    }

    @Override
    public void onReplyPosted(Comment reply, CommentItem content) {
        if (view == null) {
            return;
        }
        view.showReplyPosted(reply, content);
    }

    @Override
    public void postComment(Video video, String comment, CommentItem item, Integer commentId) {
        // A null item means a top-level comment; otherwise the text is a reply to commentId under
        // that item.
        if (item == null) {
            requester.postComment(video, comment);
        } else {
            requester.postReply(item, comment, commentId);
        }
    }

    @Override
    public void loadComments(Integer commentId, boolean loadTopComments) {
        // Reads the video from the view, so a view must be attached.
        requester.loadComments(view.getVideo(), commentId, loadTopComments);
    }

    @Override
    public void onTargetCommentRequested(Comment comment) {
        if (view == null) {
            return;
        }
        view.showTargetComment(comment);
    }

    @Override
    public void loadReplies(int position, int commentId, int adapterPosition) {
        requester.loadReplies(position, commentId, adapterPosition);
    }

    @Override
    public void onRepliesLoaded(int position, VideoCommentReply comment) {
        if (view == null) {
            return;
        }
        view.showReplies(position, comment);
    }

    @Override
    public void reportReply(int commentId, String message) {
        requester.reportComment(commentId, message);
    }

}
