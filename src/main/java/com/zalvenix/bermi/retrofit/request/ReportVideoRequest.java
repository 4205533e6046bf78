/*
 * Flags a video with a free-text reason; the reporter's hash goes under "requester_user_hash", not
 * the "user_hash" key used by most other requests.
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class ReportVideoRequest {

    @SerializedName(value = "requester_user_hash")
    public String userHash;
    @SerializedName(value = "video_id")
    public int videoId;
    @SerializedName(value = "reported_reason")
    public String reason;

    public ReportVideoRequest(String userHash, int videoId, String reason) {
        this.userHash = userHash;
        this.videoId = videoId;
        this.reason = reason;
    }
}
