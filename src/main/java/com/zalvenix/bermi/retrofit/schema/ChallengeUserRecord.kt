/*
 * Gson-mapped per-user challenge progress, with both counters defaulting to zero when missing.
 */
package com.zalvenix.bermi.retrofit.schema

import com.google.gson.annotations.SerializedName

data class ChallengeUserRecord(
        @SerializedName("completed_count")
        var completeCount: Int = 0,
        @SerializedName("bonus_claimed")
        var bonusClaimed: Int = 0)
