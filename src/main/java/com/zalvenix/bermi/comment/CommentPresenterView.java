package com.zalvenix.bermi.comment;

import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.Video;

/**
 * Second view contract attached to CommentPresenter alongside CommentView.
 */
public interface CommentPresenterView extends Attachable<CommentPresenter> {

    void showVideo(Video video, String text);

    void updateVideoStats(Video video, Integer commentId, boolean topComments);

    void showReplyMenu(CommentItem item, String userName, Integer commentId);

    void showMessage(int commentId, String message);

    void scrollToComment(int position);

    void updateComment(int position, Comment comment);

    void updateRepliesState(int position, int commentId, int page);
}
