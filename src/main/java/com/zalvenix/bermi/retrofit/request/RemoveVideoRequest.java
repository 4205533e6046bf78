/*
 * Deletes one video: the user hash and the numeric video id, sent as "user_hash" and "video_id".
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class RemoveVideoRequest {

    @SerializedName(value = "user_hash")
    public String userHash;
    @SerializedName(value = "video_id")
    public int videoId;

    public RemoveVideoRequest(String userHash, int videoId) {
        this.userHash = userHash;
        this.videoId = videoId;
    }
}
