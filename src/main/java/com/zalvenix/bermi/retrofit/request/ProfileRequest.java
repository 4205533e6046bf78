/*
 * Pairs the requesting user's hash with the profile owner's hash; the paged friend and video
 * requests extend it to add paging fields.
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class ProfileRequest {
    @SerializedName(value = "requester_user_hash")
    public String myUserHash;
    @SerializedName(value = "owner_user_hash")
    public String targetUserHash;

    public ProfileRequest(String myUserHash, String targetUserHash) {
        this.myUserHash = myUserHash;
        this.targetUserHash = targetUserHash;
    }
}
