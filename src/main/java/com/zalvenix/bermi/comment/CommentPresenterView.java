/*
 * Request side that the presenter attaches to: posting comments and replies, loading pages,
 * replies and a target comment, reporting, and toggling likes.
 */
package com.zalvenix.bermi.comment;

import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.Video;

public interface CommentPresenterView extends Attachable<CommentPresenter> {

    void postComment(Video video, String text);

    void loadComments(Video video, Integer commentId, boolean topComments);

    void postReply(CommentItem item, String text, Integer commentId);

    void reportComment(int commentId, String message);

    void loadTargetComment(int commentId);

    void toggleLike(int position, Comment comment);

    void loadReplies(int position, int commentId, int page);
}
