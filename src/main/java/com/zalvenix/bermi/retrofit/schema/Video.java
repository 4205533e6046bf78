/*
 * Represents one video from the feed as parsed by Gson, along with its loaded comments and a like
 * count for display that can be changed locally. Two videos are equal when their ids match, and
 * hashCode uses the id too, so hash-based collections treat reloaded copies of a video as the same
 * item.
 */
package com.zalvenix.bermi.retrofit.schema;

import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class Video implements Serializable, IVideo {
    public int active;
    public String categories;
    @SerializedName(value = "comment_count")
    public int commentCount;
    @SerializedName(value = "created_at")
    public String createdAt;
    public String creator;
    public String description;
    public Long duration;
    @SerializedName(value = "earned_berm")
    public int earnedBerm;
    /**
     * -1 means no display count has been set; until one is, getDisplayLikeCount takes the parsed
     * likeCount.
     */
    private int displayLikeCount = -1;
    @SerializedName(value = "feed_source")
    public String feedSource;
    public int id;
    public boolean isFollowed;
    public boolean isLiked;
    public String language;
    @SerializedName(value = "last_edited_at")
    public String lastEditAt;
    @SerializedName(value = "like_count")
    public int likeCount;
    @SerializedName(value = "preview_link")
    public String previewLink;
    @SerializedName(value = "profile_photo")
    public String profilePhotoUrl;
    public String resolution;
    public double rewards;
    public String source;
    public String tags;
    public String title;
    public int trending;
    @SerializedName(value = "upload_from")
    public String uploadFrom;
    @SerializedName(value = "user_hash")
    public String userHash;
    @SerializedName(value = "user_id")
    public String userId;
    public String username;
    public VideoComment videoComment;
    @SerializedName(value = "video_link")
    public String videoLink;
    public Integer views;

    @Override
    public boolean equals(Object object) {
        return object instanceof Video ? this.id == ((Video) object).id : false;
    }

    public int getDisplayLikeCount() {
        // Copies likeCount once and keeps it, so a value set through setDisplayLikeCount is not
        // replaced by the server value. E.g. likeCount 7 returns 7, and after
        // setDisplayLikeCount(8) it returns 8; setting -1 brings back the server value on the next
        // read.
        if (displayLikeCount == -1) {
            displayLikeCount = likeCount;
        }
        return displayLikeCount;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.id);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null hash here matches a null session hash.
     */
    public boolean isMyVideo() {
        return TextUtils.equals(userHash, UserSession.getInstance().getUserHash());
    }

    /**
     * The new comment goes to index 0 so it is listed first; a comment holder is created if none
     * has been fetched yet.
     */
    public void onCommentPosted(Comment comment) {
        if (videoComment == null) {
            videoComment = new VideoComment(null);
        }
        videoComment.comments.add(0, comment);
    }

    /**
     * The first fetched batch is adopted as is; later batches are handed to appendNewVideoComment
     * on the existing holder.
     */
    public void onCommentsFetched(VideoComment videoComment) {
        if (this.videoComment == null) {
            this.videoComment = videoComment;
        } else {
            this.videoComment.appendNewVideoComment(videoComment);
        }
    }

    /**
     * Same head insertion as onCommentPosted, used for a single comment fetched on its own.
     */
    public void onTargetCommentFetched(Comment comment) {
        if (videoComment == null) {
            videoComment = new VideoComment(null);
        }
        videoComment.comments.add(0, comment);
    }

    public void setDisplayLikeCount(int displayLikeCount) {
        this.displayLikeCount = displayLikeCount;
    }
}
