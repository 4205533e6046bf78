/*
 * Presenter contract for the comment screen, typed over CommentView and CommentPresenterView.
 * CommentFragment calls loadComments, postComment, reportReply, likeComment and loadReplies on it.
 */
package com.zalvenix.bermi.comment;

import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.schema.VideoComment;
import com.zalvenix.bermi.retrofit.schema.VideoCommentReply;

public interface CommentPresenter extends Presenter<CommentView, CommentPresenterView> {

    void onTargetCommentRequested(Comment comment);

    void onCommentChanged(int position, Comment comment);

    /**
     * lastCommentId is null for the first page, and topComments asks for the top-comments page.
     */
    void loadComments(Integer lastCommentId, boolean topComments);

    void onTopCommentLoaded(VideoComment videoComment);

    /**
     * replyTarget is null for a top-level comment; commentId is the id picked in the reply menu.
     */
    void postComment(Video video, String text, CommentItem replyTarget, Integer commentId);

    void onReplyPosted(Comment reply, CommentItem item);

    void onCommentPosted(Comment comment);

    void onFakeReplyPosted(Comment reply, CommentItem item);

    void reportReply(int commentId, String reason);

    void onRepliesLoaded(int position, VideoCommentReply reply);

    void likeComment(int position, Comment comment);

    void onFakeCommentPosted(Comment comment);

    void loadReplies(int position, int commentId, int page);

    void onLoadFailed(String message);
}
