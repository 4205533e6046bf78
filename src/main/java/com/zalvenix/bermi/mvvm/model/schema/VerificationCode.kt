/*
 * Holds the verification uuid that Gson maps from the verify_uuid key.
 */
package com.zalvenix.bermi.mvvm.model.schema

import com.google.gson.annotations.SerializedName

data class VerificationCode(
    @SerializedName("verify_uuid")
    var uuid: String = ""
)
