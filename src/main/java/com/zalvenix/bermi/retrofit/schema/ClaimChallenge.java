/*
 * Gson target for the bonus and challenge status returned after claiming a challenge.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

public class ClaimChallenge {

    @SerializedName("bonus_claimed")
    public int bonusClaimed;

    @SerializedName("challenge_status")
    public ChallengeStatus challengeStatus;
}
