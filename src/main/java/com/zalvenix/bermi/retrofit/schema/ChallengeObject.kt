/*
 * Gson-mapped challenge with the user's progress record. Its derived flags compare completeCount
 * with requireCount and inspect bonusClaimed.
 */
package com.zalvenix.bermi.retrofit.schema

import com.google.gson.annotations.SerializedName

data class ChallengeObject(
        var name: String?,
        @SerializedName("bonus_amount")
        var bonus: Int = 0,
        @SerializedName("required_count")
        var requireCount: Int = 0,
        @SerializedName("user_record")
        var userRecord: ChallengeUserRecord?
    ) {
        val isUnstarted: Boolean
            get() = !isComplete && !isWaitingToClaim

        val isUnfinished: Boolean
            get() = !isComplete || isWaitingToClaim

        /**
         * The !! is reached only after isComplete is true, which already rules out a null
         * userRecord.
         */
        val isClaimed: Boolean
            get() = isComplete && userRecord!!.bonusClaimed > 0

        val isComplete: Boolean
            get() {
                return if (userRecord == null) {
                    false
                } else {
                    // With requireCount at its default of 0, any existing record counts as
                    // complete: completeCount 0 >= 0.
                    userRecord!!.completeCount >= requireCount
                }
            }

        val isWaitingToClaim: Boolean
            get() = isComplete && userRecord!!.bonusClaimed == 0
    }
