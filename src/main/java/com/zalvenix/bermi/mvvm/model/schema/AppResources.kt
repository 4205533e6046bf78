/*
 * Gson-mapped app resources, here only the watermark read from "watermark".
 */
package com.zalvenix.bermi.mvvm.model.schema

import com.google.gson.annotations.SerializedName

data class AppResources(

    @SerializedName("watermark")
    val watermark: Watermark
)
