/*
 * Gson fills this immutable record from JSON keys link, width and height; link becomes url.
 */
package com.zalvenix.bermi.mvvm.model.schema

import com.google.gson.annotations.SerializedName

data class Watermark(
    @SerializedName("link")
    val url: String,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int
)
