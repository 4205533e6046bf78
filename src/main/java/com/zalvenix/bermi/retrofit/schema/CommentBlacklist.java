/*
 * Gson target for the list of words that comments are checked against.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

public class CommentBlacklist {

    @SerializedName("malicious_words")
    public String[] blacklist;
}
