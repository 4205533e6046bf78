/*
 * Reply to an existing comment: the user hash, the id of the comment being answered and the reply
 * text.
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class ReplyCommentRequest {

    @SerializedName(value = "user_hash")
    public String userHash;

    /**
     * The field name differs from the key: baseOnId is sent as "based_on_id".
     */
    @SerializedName(value = "based_on_id")
    public int baseOnId;

    @SerializedName(value = "reply")
    public String reply;

    public ReplyCommentRequest(String userHash, int baseOnId, String reply) {
        this.userHash = userHash;
        this.baseOnId = baseOnId;
        this.reply = reply;
    }
}
