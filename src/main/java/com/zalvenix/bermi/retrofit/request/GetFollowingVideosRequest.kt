/*
 * Gson-mapped request for one page of following videos for a user hash, with follow always true.
 */
package com.zalvenix.bermi.retrofit.request

import com.google.gson.annotations.SerializedName

data class GetFollowingVideosRequest(
    @SerializedName("user_hash")
    val userHash: String,
    @SerializedName("follow_page_number")
    val page: Int
) {
    val follow = true
}
