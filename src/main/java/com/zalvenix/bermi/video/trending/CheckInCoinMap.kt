/*
 * Lays out a seven-day check-in strip of day labels, coin views and connecting dots, and restyles
 * it from check-in progress. Coins, dots and labels are looked up by fixed ids in the same day
 * order, so one loop index means the same day in all three lists, and index 6 is the final
 * money-bag coin. bindRewards sets the active, past and future look, the click targets and the
 * amounts. updateProgress only marks earned coins and filled dots and reads reward amounts from
 * the repository's current check-in status.
 */
package com.zalvenix.bermi.video.trending

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common2.RepositoryProvider

class CheckInCoinMap @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates the stub layout into this LinearLayout itself, so each findViewById below
        // searches its children; this must run before the labels and end lines are touched.
        View.inflate(context, R.layout.stub_checkin_coin_map, this)
        findViewById<TextView>(ViewIds.day1).text = context.getString(R.string.checkin_reward_day, 1)
        findViewById<TextView>(ViewIds.day2).text = context.getString(R.string.checkin_reward_day, 2)
        findViewById<TextView>(ViewIds.day3).text = context.getString(R.string.checkin_reward_day, 3)
        findViewById<TextView>(ViewIds.day4).text = context.getString(R.string.checkin_reward_day, 4)
        findViewById<TextView>(ViewIds.day5).text = context.getString(R.string.checkin_reward_day, 5)
        findViewById<TextView>(ViewIds.day6).text = context.getString(R.string.checkin_reward_day, 6)
        findViewById<TextView>(ViewIds.day7).text = context.getString(R.string.checkin_reward_day, 7)
        // End lines are hidden only through visibility; setState later changes their colour but
        // not their visibility, so no line shows before day 1 or after day 7.
        hideEndLines()
    }

    @SuppressLint("CheckResult")
    fun updateProgress(completedDays: Int, finalAmount: Int) {
        // With completedDays = 3, indices 0 to 2 are enabled and the rest disabled; the final coin
        // is unaffected because its onEnabledChanged does nothing.
        for((index, coinView) in getCoinViews().withIndex())
        {
            coinView.onEnabledChanged(index<completedDays)
        }

        for((index, dotView) in getDotViews().withIndex()) {
            dotView.setFilled(index<completedDays)
        }

        // Amounts come from the repository rather than a parameter; when the status is null, the
        // amounts already shown stay.
        val currentCheckInStatus = RepositoryProvider.getRepository(context).currentCheckInStatus
        if (currentCheckInStatus != null) {
            val rewards = currentCheckInStatus.dailyCheckIn.dailyRewards
            for ((index, reward) in rewards.withIndex()) {
                // getOrNull drops rewards past the seventh; a seventh reward lands on the final
                // coin but is replaced just below by finalAmount.
                getCoinViews().getOrNull(index)?.amount = reward
            }
        }

        findViewById<CheckInFinalCoinView>(ViewIds.coinFinal).amount = finalAmount
    }

    /**
     * Returns views in day order, six regular coins then the final coin, looked up again by id on
     * every call.
     */
    fun getCoinViews(): List<ProgressListener> {
        return listOf<ProgressListener>(
            findViewById<CheckInCoinView>(ViewIds.coin1),
            findViewById<CheckInCoinView>(ViewIds.coin2),
            findViewById<CheckInCoinView>(ViewIds.coin3),
            findViewById<CheckInCoinView>(ViewIds.coin4),
            findViewById<CheckInCoinView>(ViewIds.coin5),
            findViewById<CheckInCoinView>(ViewIds.coin6),
            findViewById<CheckInFinalCoinView>(ViewIds.coinFinal)
        )
    }

    fun getDayTextViews(): List<TextView> {
        return listOf(
            findViewById<TextView>(ViewIds.day1),
            findViewById<TextView>(ViewIds.day2),
            findViewById<TextView>(ViewIds.day3),
            findViewById<TextView>(ViewIds.day4),
            findViewById<TextView>(ViewIds.day5),
            findViewById<TextView>(ViewIds.day6),
            findViewById<TextView>(ViewIds.day7),
        )
    }

    fun getDotViews(): List<CheckInDotView> {
        return listOf(
            findViewById<CheckInDotView>(ViewIds.dot1),
            findViewById<CheckInDotView>(ViewIds.dot2),
            findViewById<CheckInDotView>(ViewIds.dot3),
            findViewById<CheckInDotView>(ViewIds.dot4),
            findViewById<CheckInDotView>(ViewIds.dot5),
            findViewById<CheckInDotView>(ViewIds.dot6),
            findViewById<CheckInDotView>(ViewIds.dot7)
        )
    }

    private fun hideEndLines(){
        findViewById<CheckInDotView>(ViewIds.dot1).findViewById<View>(ViewIds.checkinLineLeft).visibility = View.INVISIBLE
        findViewById<CheckInDotView>(ViewIds.dot7).findViewById<View>(ViewIds.checkinLineRight).visibility = View.INVISIBLE
    }

    @SuppressLint("CheckResult")
    fun bindRewards(
        dailyRewards: List<Int>,
        checkedInToday: Boolean,
        currentDay: Int,
        finalAmount: Int,
        clickListener: View.OnClickListener
    ) {
        // Written before the amount loop at the end, so if dailyRewards has seven or more entries
        // its seventh value ends up on the final coin instead of finalAmount.
        findViewById<CheckInFinalCoinView>(ViewIds.coinFinal).amount = finalAmount
        // 1-based day shown as active: the next day until today's check-in is done
        val selectedDayIndex = if(checkedInToday) currentDay else currentDay+1
        for((index, coinView) in getCoinViews().withIndex())
        {
            coinView.onProgressChanged(selectedDayIndex, index+1, checkedInToday)
            // Only the day about to be claimed is clickable: with currentDay = 2 and no check-in
            // yet, index 2 (day 3, the active one) gets the listener, and every other coin is
            // cleared so listeners from an earlier bind do not linger.
            if (index == currentDay && !checkedInToday){
                (coinView as? View)?.setOnClickListener(clickListener)
            } else {
                (coinView as? View)?.setOnClickListener(null)
            }
        }

        for((index, dotView) in getDotViews().withIndex()) {
            // Dots receive the same selected day and 1-based position as the coins, so their
            // images and line colours stay in step.
            dotView.setState(selectedDayIndex, index + 1, checkedInToday)
            if (index == currentDay && !checkedInToday) {
                dotView.setOnClickListener(clickListener)
            } else {
                dotView.setOnClickListener(null)
            }
        }

        for ((index, textView) in getDayTextViews().withIndex()) {
            // Days after the selected one are golden, the selected day is orange while still
            // unclaimed, and days already passed or claimed today use the disabled colour.
            if ( (index+1) > selectedDayIndex) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.checkin_golden_text))
            } else if ( (index+1) == selectedDayIndex && !checkedInToday) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.checkin_orange_text))
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.checkin_disabled_orange_text))
            }
            if (index == currentDay && !checkedInToday) {
                textView.setOnClickListener(clickListener)
            } else {
                textView.setOnClickListener(null)
            }
        }
        for ((index, reward) in dailyRewards.withIndex()) {
            getCoinViews().getOrNull(index)?.amount = reward
        }
    }
}
