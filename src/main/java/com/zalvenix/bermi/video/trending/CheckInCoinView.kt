/*
 * Shows one day's reward coin with its amount and switches its icon to match the day's state. The
 * map calls onProgressChanged from bindRewards and onEnabledChanged from updateProgress; both set
 * the same icon, so the later call wins.
 */
package com.zalvenix.bermi.video.trending

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds

open class CheckInCoinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ProgressListener {

    init {
        View.inflate(context, R.layout.stub_checkin_coin_view, this)
    }

    override var amount: Int = 0
    set(value){
        findViewById<TextView>(ViewIds.bermAmount).text = context.getString(R.string.checkin_reward_amount, value.toString())
        field = value
    }

    override fun onProgressChanged(currentCompleted: Int, dayPosition: Int, checkedInToday: Boolean){
        findViewById<ImageView>(ViewIds.icon).apply {
            // With currentCompleted = 3 and no check-in today, days 4 to 7 are future, day 3 is
            // active and days 1 and 2 are past; once today is claimed, day 3 is past too.
            if(dayPosition > currentCompleted) setImageResource(R.drawable.ic_reward_coin_future)
            else if(dayPosition == currentCompleted && !checkedInToday) setImageResource(R.drawable.ic_reward_coin_active)
            else setImageResource(R.drawable.ic_reward_coin_past)
        }
    }

    override fun onEnabledChanged(isEnabled: Boolean) {
        if(isEnabled) {
            // Earned coins hide the amount label; unearned ones show the placeholder with the
            // amount visible.
            findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.checkin_coin)
            findViewById<TextView>(ViewIds.bermAmount).visibility = View.GONE
        } else {
            findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.checkin_coin_placeholder)
            findViewById<TextView>(ViewIds.bermAmount).visibility = View.VISIBLE
        }
    }
}
