/*
 * Wraps a single user hash read from the "user_hash" key of a JSON response.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

public class UserHash {
    @SerializedName(value = "user_hash")
    public String userHash;
}
