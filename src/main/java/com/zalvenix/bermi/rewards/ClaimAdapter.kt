/*
 * Reacts to a claim result by refreshing the balance text from the session and showing the success
 * dialog with the claimed amount and the challenge title.
 */
package com.zalvenix.bermi.rewards

import android.widget.TextView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.common.collections.showChildFragment
import com.zalvenix.bermi.common.view.ActionSuccessDialog
import com.zalvenix.bermi.retrofit.schema.ChallengeDisplayObject

/**
 * A claimed challenge: the reward pop-up and the new balance.
 */
class ClaimAdapter(private val fragment: RewardsFragment) : (Event<Pair<ChallengeDisplayObject, Int>>) -> Unit {

    override fun invoke(event: Event<Pair<ChallengeDisplayObject, Int>>) {
        // A null content means the event was already consumed, and the method returns without
        // touching the view.
        val (challenge, amount) = event.getContentIfNotHandled() ?: return
        // RewardsViewModel credits the session before posting the event, so this balance already
        // includes the bonus; a null token count shows as 0.
        fragment.requireView().findViewById<TextView>(R.id.bermBalance).text =
            fragment.getString(R.string.berm_balance_format, UserSession.getInstance().user.bermToken ?: 0)
        fragment.showChildFragment(ActionSuccessDialog.newInstance(amount, challenge.title, 1000L))
    }
}
