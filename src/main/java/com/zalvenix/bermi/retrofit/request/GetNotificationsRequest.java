/*
 * Paged notification request for one user hash.
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class GetNotificationsRequest {
    /**
     * A page size of 20 held as a constant; the constructor does not apply it, so pullNumber is
     * whatever the caller passes.
     */
    public static final int DEFAULT_PULL_NUM = 20;

    @SerializedName("user_hash")
    private String userHash;
    @SerializedName("pull_number")
    public int pullNumber;
    @SerializedName("page")
    public int page;

    public GetNotificationsRequest(String myUserHash, int pullNumber, int page) {
        this.userHash = myUserHash;
        this.pullNumber = pullNumber;
        this.page = page;
    }
}
