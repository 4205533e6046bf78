/*
 * Body for posting a comment: the author's user hash, the numeric video id and the comment text,
 * under "user_hash", "video_id" and "comment".
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

/**
 * Make Comment request
 */

public class MakeCommentRequest {
    @SerializedName(value = "user_hash")
    public String userHash;

    @SerializedName(value = "video_id")
    public int videoId;

    @SerializedName(value = "comment")
    public String comment;

    public MakeCommentRequest(String userHash, int videoId, String comment) {
        this.userHash = userHash;
        this.videoId = videoId;
        this.comment = comment;
    }
}
