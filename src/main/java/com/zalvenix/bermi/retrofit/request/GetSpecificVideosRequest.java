/*
 * Asks for a single video by its numeric id.
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

/**
 * Get specific video based on its id.
 */
public class GetSpecificVideosRequest {
    @SerializedName(value="user_hash")
    String userHash;

    @SerializedName(value="video_ids")
    String videoIds;

    public GetSpecificVideosRequest(String userHash, int videoId){
        this.userHash = userHash;
        // The API field is a string, so the id is sent as its decimal text; for example, 42
        // becomes "42".
        this.videoIds = String.valueOf(videoId);
    }
}
