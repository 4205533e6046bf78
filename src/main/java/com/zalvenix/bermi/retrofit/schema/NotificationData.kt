/*
 * Gson-mapped notification payload with a title, message, deep link and image URL, each left null
 * when absent from JSON.
 */
package com.zalvenix.bermi.retrofit.schema

import com.google.gson.annotations.SerializedName

data class NotificationData(
        @SerializedName("title")
        var title: String? = null,

        @SerializedName("message")
        var message: String? = null,

        @SerializedName("deep_link")
        var deepLink: String? = null,

        @SerializedName("image_url")
        var imageUrl: String? = null
)
