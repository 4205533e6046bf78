/*
 * Performs one-off post-registration work by reading the current user from the session singleton.
 * Only for a user flagged new, it records registration and sign-up analytics, posts a badge event
 * on the default EventBus and may open the airdrop screen.
 */
package com.zalvenix.bermi.onboarding

import android.content.Context
import android.content.Intent
import com.zalvenix.bermi.airdrop.AirdropActivity
import com.zalvenix.bermi.common.AnalyticsTracker
import com.zalvenix.bermi.common.EventTracker
import com.zalvenix.bermi.common.UserSession as UserHelper
import com.zalvenix.bermi.common.state.BadgeInfo
import org.greenrobot.eventbus.EventBus

class OnboardingHelper {
    companion object {
        // Runs the post-signup steps only for a newly registered user.
        @JvmStatic
        fun runOnboarding(context: Context?) {
            val user = UserHelper.getInstance().user
            if (user.isNewUser) {
                AnalyticsTracker.trackRegistration(context, user.mediaSource)
                EventTracker.trackSignUpSuccess(context)
                EventBus.getDefault().post(BadgeInfo())
                // A null context still reaches both tracking calls and the event post; only the
                // airdrop launch needs it.
                if (user.canRedeem && context != null) {
                    context.startActivity(Intent(context, AirdropActivity::class.java))
                }
            }
        }
    }
}
