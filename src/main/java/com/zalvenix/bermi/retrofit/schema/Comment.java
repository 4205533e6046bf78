/*
 * Represents a video comment or reply as parsed by Gson, and builds local placeholder comments
 * from the current UserSession before the server gives them a real id. Equality and hashing use
 * only commentId. The liked state is kept in AppPreferences as a set of comment ids, not in the
 * deserialized isLiked field.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Set;

public class Comment implements Serializable {
    /**
     * A placeholder id for comments not yet saved; because equals compares only ids, every
     * placeholder equals every other one.
     */
    public static int FAKE_COMMENT_ID = -1;

    @SerializedName("video_id")
    public int videoId;
    @SerializedName("based_on_root_id")
    public String baseOnRootId;
    @SerializedName("based_on_id")
    public String baseOnId;
    @SerializedName("id")
    public int commentId;
    @SerializedName("user_hash")
    public String commenterUserHash;
    @SerializedName("total_likes")
    public int totalLikes;
    @SerializedName("total_replies")
    public int totalReplies;
    public String comment;
    @SerializedName("commenter_name")
    public String commenterName;
    @SerializedName("profile_photo")
    public String profilePhoto;
    @SerializedName("user_liked_this_comment")
    private boolean isLiked;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("last_edited_at")
    public String lastEditAt;
    public boolean hasMoreReplies;

    /**
     * The placeholder takes the video's id and the current user's hash, name and photo; counts and
     * dates stay at their defaults.
     */
    public static Comment createFakeComment(Video video, String commentString) {
        Comment comment = new Comment();
        comment.videoId = video.id;
        comment.commentId = FAKE_COMMENT_ID;
        comment.commenterUserHash = UserSession.getInstance().getUserHash();
        comment.comment = commentString;
        comment.commenterName = UserSession.getInstance().getUser().getUserName();
        comment.profilePhoto = UserSession.getInstance().getUser().getProfileUrl();
        return comment;
    }

    public static Comment createFakeReply(String replyContent, Integer replyToId, BaseItem<?, ?> parent) {
        Comment reply = new Comment();
        // The parent's data is cast to Comment, so it must hold a Comment; without a parent or
        // data, videoId stays 0.
        if (parent != null && parent.getData() != null) {
            reply.videoId = ((Comment) parent.getData()).videoId;
        }
        reply.commenterUserHash = UserSession.getInstance().getUserHash();
        reply.comment = replyContent;
        reply.commentId = FAKE_COMMENT_ID;
        reply.commenterName = UserSession.getInstance().getUser().getUserName();
        reply.profilePhoto = UserSession.getInstance().getUser().getProfileUrl();
        // A null replyToId becomes the string "null" through String.valueOf.
        reply.baseOnId = String.valueOf(replyToId);
        return reply;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Comment
                && commentId == ((Comment) object).commentId;
    }

    @Override
    public int hashCode() {
        return commentId;
    }

    public boolean isLiked() {
        // Reads the stored set of liked ids rather than the isLiked value that came from the
        // server.
        return AppPreferences.getLikedComments().contains(commentId);
    }

    public void setLiked(boolean isLiked) {
        // Reads, changes and writes back the whole set; adding an id that is already there, or
        // removing one that is absent, leaves the set as it was.
        Set<Integer> likedComments = AppPreferences.getLikedComments();
        if (isLiked) {
            likedComments.add(commentId);
        } else {
            likedComments.remove(commentId);
        }
        AppPreferences.setLikedComments(likedComments);
    }
}
