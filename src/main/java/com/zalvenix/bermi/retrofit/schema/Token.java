/*
 * Holds a user's token balance and earned amount; id has no annotation, so Gson matches the JSON
 * key "id" by field name.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

public class Token {
    @SerializedName(value = "berm_token")
    public int bermToken;
    @SerializedName(value = "earned_berm")
    public int earnedBerm;
    public int id;
    @SerializedName(value = "user_hash")
    public String userHash;
}
