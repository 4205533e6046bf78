package com.zalvenix.bermi.rewards

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.BaseDialogFragment
import com.zalvenix.bermi.common.util.AppPreferences

/**
 * Points at a challenge row of the rewards page (y is the row's offset in the page): the claim
 * tutorial for a claimable row (it pulses), else the "go" tutorial. A tap on the hint runs the
 * row's button; either way the tutorial is marked as shown.
 */
class TutorialFragment : BaseDialogFragment() {

    private var y = 0
    private var item: ChallengeItem? = null
    private var animate = false

    override fun getLayoutResId() = R.layout.fragment_reward_tutorial

    override fun initViews(parent: View) {
        val challenge = item?.displayObject ?: return
        val claim = challenge.challengeObject.isWaitingToClaim
        val hint = parent.findViewById<TextView>(R.id.title)
        hint.setText(if (claim) R.string.reward_tutorial_claim else R.string.reward_tutorial_go)
        (hint.layoutParams as FrameLayout.LayoutParams).topMargin = y
        if (claim) AppPreferences.setRewardClaimTutorialDisplayed(true) else AppPreferences.setRewardGoTutorialDisplayed(true)
        if (animate) {
            hint.animate().scaleX(1.1f).scaleY(1.1f).setDuration(600).start()
        }
        // The page's claim and action handlers dismiss this tutorial themselves.
        hint.setOnClickListener {
            item?.let { if (claim) it.listener.onChallengeClaim(it.displayObject) else it.listener.onChallengeAction(it.displayObject) }
        }
        parent.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        fun newInstance(y: Int, item: ChallengeItem, animate: Boolean) = TutorialFragment().also {
            it.y = y
            it.item = item
            it.animate = animate
        }
    }
}
