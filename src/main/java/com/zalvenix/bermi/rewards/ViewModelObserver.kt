package com.zalvenix.bermi.rewards

import com.zalvenix.bermi.R
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus
import com.zalvenix.bermi.retrofit.schema.ChallengeType
import com.zalvenix.bermi.retrofit.schema.CheckInStatus
import com.zalvenix.bermi.video.trending.CheckInCoinMap

/**
 * Shows a loaded rewards page: the check-in strip (its active day checks in through
 * LoginGuardClickListener), the challenge rows and the video banner; then the welcome dialog once
 * after a first sign-up, or a pending tutorial.
 */
class ViewModelObserver(val fragment: RewardsFragment) : (Pair<CheckInStatus, ChallengeStatus>) -> Unit {

    override fun invoke(page: Pair<CheckInStatus, ChallengeStatus>) {
        val (checkIn, status) = page
        val daily = checkIn.dailyCheckIn
        fragment.requireView().findViewById<CheckInCoinMap>(R.id.coinMap).bindRewards(
            daily.dailyRewards, daily.isCheckedInToday, daily.consecutiveCheckedInDays,
            daily.dailyRewards.lastOrNull() ?: 0, LoginGuardClickListener(this))

        val challenges = listOfNotNull(status.uploadPhotoDisplayObject, status.uploadVideoDisplayObject,
            status.getInviteBuddyDisplayObject(), status.getClaimBuddyDisplayObject())
            .map { ChallengeItem(it, fragment) }
        fragment.rewardListAdaptor.setItems(challenges, true)
        fragment.bindVideoBanner(status)

        val task = challenges.firstOrNull { it.displayObject.type == ChallengeType.UPLOADPROFILEPHOTO }
        val arguments = fragment.arguments
        if (arguments != null && arguments.getBoolean("IS_FIRST_SIGN_UP", false)) {
            // The welcome dialog shows once; reloads go straight to the tutorials.
            arguments.remove("IS_FIRST_SIGN_UP")
            fragment.showRewardDialog(challenges, status, task)
        } else {
            fragment.showPendingClaimTutorial(challenges, status, task, false)
        }
    }
}
