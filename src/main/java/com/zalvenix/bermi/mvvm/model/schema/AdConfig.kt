/*
 * Gson-mapped ad settings: a provider name and whether ads are switched on.
 */
package com.zalvenix.bermi.mvvm.model.schema

import com.google.gson.annotations.SerializedName

data class AdConfig(

    @SerializedName("provider")
    val provider: String = "",

    @SerializedName("enabled")
    val isEnabled: Boolean = false
)
