/*
 * Minimal body holding only the caller's user hash, under "user_hash".
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class UserHashRequest {

    @SerializedName(value = "user_hash")
    private String userHash;

    public UserHashRequest(String userHash) {
        this.userHash = userHash;
    }
}
