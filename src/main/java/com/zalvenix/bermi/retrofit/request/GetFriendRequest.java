/*
 * Paged friend lookup: the two user hashes inherited from ProfileRequest, plus a page size
 * ("pull_number") and a page index ("page").
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class GetFriendRequest extends ProfileRequest {

    @SerializedName(value = "pull_number")
    public int pullNumber;

    @SerializedName(value = "page")
    public int page;

    public GetFriendRequest(String myUserHash, String targetUserHash, int pullNumber, int page) {
        super(myUserHash, targetUserHash);
        this.pullNumber = pullNumber;
        this.page = page;
    }
}
