/*
 * Carries one experiment's settings, which Gson maps from snake_case JSON keys; every field
 * defaults to false or zero.
 */
package com.zalvenix.bermi.mvvm.model.schema

import com.google.gson.annotations.SerializedName

data class ExperimentSetting(
    @SerializedName("enabled")
    val isEnabled : Boolean = false,
    @SerializedName("min_group")
    val minGroup : Int = 0,
    @SerializedName("max_group")
    val maxGroup : Int = 0,
    @SerializedName("layer")
    val layer : Int = 0
)
