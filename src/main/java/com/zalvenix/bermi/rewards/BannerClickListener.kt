/*
 * Routes taps on the video challenge banner. Logged-out users get the fragment's sign-up page, and
 * everyone else goes to video upload.
 */
package com.zalvenix.bermi.rewards

import android.view.View
import com.zalvenix.bermi.common.UserSession as UserHelper
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus

class BannerClickListener(
    private val fragment: RewardsFragment,
    private val status: ChallengeStatus?): View.OnClickListener {

    override fun onClick(v: View?) {
        if (!UserHelper.getInstance().isLoggedIn) {
            fragment.showLoginPage()
            return
        }

        val uploadVideoChallenge = status?.uploadVideoDisplayObject?.challengeObject
        // A null status or challenge counts as not complete, so the first-video path is taken.
        fragment.openVideoUploadPage(uploadVideoChallenge?.isComplete == true)
    }
}
