/*
 * Records who invited a user: the user's hash, plus the constructor's userRefCode sent as
 * "invited_by".
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

/**
 * Referral request
 */

public class ReferralRequest {
    @SerializedName(value = "user_hash")
    public String userHash;

    @SerializedName(value = "invited_by")
    public String invitedBy;

    public ReferralRequest(String userHash, String userRefCode) {
        this.userHash = userHash;
        this.invitedBy = userRefCode;
    }
}
