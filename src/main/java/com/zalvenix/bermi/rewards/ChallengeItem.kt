/*
 * Binds one challenge to a rewards list row and routes its button to the ChallengeListener given
 * at construction. onBindViewHolder fills the icon, texts and bonus amount from the display
 * object. It then picks one of three button states, wiring the click to onChallengeClaim, to
 * nothing, or to onChallengeAction.
 */
package com.zalvenix.bermi.rewards

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.retrofit.schema.ChallengeDisplayObject

/**
 * One challenge row of the rewards page: icon, title, description, bonus and its button. A
 * complete, unclaimed challenge offers Claim; a claimed one shows Done; any other offers Go.
 */
class ChallengeItem(val displayObject: ChallengeDisplayObject, internal val listener: ChallengeListener) :
    BaseItem<ChallengeItem.ViewHolder, ChallengeDisplayObject>(displayObject, R.layout.item_reward_challenge) {

    interface ChallengeListener {
        fun onChallengeClaim(challengeInfo: ChallengeDisplayObject)
        fun onChallengeAction(challengeInfo: ChallengeDisplayObject)
    }

    override fun getSpanSize() = 840

    override fun wrapViewHolder(view: View) = ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val challenge = displayObject.challengeObject
        holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource(displayObject.iconRes)
        holder.itemView.findViewById<TextView>(R.id.title).text = displayObject.title
        holder.itemView.findViewById<TextView>(R.id.subtitle).text = displayObject.subtitle
        // The bonus is turned into a string and placed in the checkin_reward_amount format, so its
        // display comes from that resource.
        holder.itemView.findViewById<TextView>(R.id.amount).text =
            holder.itemView.context.getString(R.string.checkin_reward_amount, challenge.bonus.toString())
        val button = holder.itemView.findViewById<Button>(R.id.actionButton)
        // The claimable test comes first, so a challenge that reports both isWaitingToClaim and
        // isComplete shows Claim, not Done.
        when {
            challenge.isWaitingToClaim -> {
                button.setText(R.string.reward_claim)
                button.isEnabled = true
                button.setOnClickListener { listener.onChallengeClaim(displayObject) }
            }
            challenge.isComplete -> {
                button.setText(R.string.reward_done)
                button.isEnabled = false
                // Clearing the listener matters because row views are recycled; without it a Done
                // button could keep the click handler of a row bound earlier.
                button.setOnClickListener(null)
            }
            else -> {
                button.setText(R.string.reward_go)
                button.isEnabled = true
                button.setOnClickListener { listener.onChallengeAction(displayObject) }
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
