/*
 * Paged video list for a profile owner, adding "pull_number" and "page" to the requester and owner
 * hashes that ProfileRequest carries.
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class GetMyVideosRequest extends ProfileRequest {

    @SerializedName(value = "pull_number")
    public int pullNumber;
    @SerializedName(value = "page")
    public int page;

    public GetMyVideosRequest(String myUserHash, String targetUserHash, int pullNumber, int page) {
        super(myUserHash, targetUserHash);
        this.pullNumber = pullNumber;
        this.page = page;
    }
}
