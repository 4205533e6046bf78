/*
 * Display operations of the comment screen, implemented by CommentFragment; getVideo supplies the
 * Video stored in the fragment arguments.
 */
package com.zalvenix.bermi.comment;

import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.schema.VideoComment;
import com.zalvenix.bermi.retrofit.schema.VideoCommentReply;

public interface CommentView extends MvpView<CommentPresenter> {

    void showTargetComment(Comment comment);

    /**
     * notifyVideo decides whether the page is also handed to the Video.
     */
    void showComments(VideoComment videoComment, boolean notifyVideo);

    void showError(String message);

    Video getVideo();

    void showNewComment(Comment comment);

    void showReplies(int position, VideoCommentReply reply);

    void refreshComment(int position, Comment comment);

    void showReplyPosted(Comment reply, CommentItem item);
}
