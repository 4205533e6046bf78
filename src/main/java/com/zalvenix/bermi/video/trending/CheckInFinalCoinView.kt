/*
 * Shows the last day's money-bag reward and its amount, restyled by bindRewards through
 * onProgressChanged, while the map sets its amount from finalAmount.
 */
package com.zalvenix.bermi.video.trending

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds

class CheckInFinalCoinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ProgressListener {

    init {
        View.inflate(context, R.layout.stub_checkin_final_coin_view, this)
    }
    /**
     * Empty, so updateProgress leaves the money bag's image and label as they are.
     */
    override fun onEnabledChanged(isEnabled: Boolean) {}

    override var amount: Int = 0
    set(value){
        val amt = value.toString()
        // Uses the same string format as the regular coins, so both render amounts alike.
        findViewById<TextView>(ViewIds.bermAmount).text = context.getString(R.string.checkin_reward_amount, amt)
        field = value
    }

    override fun onProgressChanged(currentCompleted: Int, dayPosition: Int, checkedInToday: Boolean){
        // Unlike the regular coin, the text colour changes too: orange on the future bag, white on
        // the active and past bags; at position 7 it stays future until the selected day reaches
        // 7.
        if(dayPosition > currentCompleted) {
            findViewById<TextView>(ViewIds.bermAmount).setTextColor(ContextCompat.getColor(context, R.color.checkin_orange_text))
            findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.ic_checkin_money_bag_future)
        } else if(dayPosition == currentCompleted && !checkedInToday) {
            findViewById<TextView>(ViewIds.bermAmount).setTextColor(Color.WHITE)
            findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.ic_checkin_money_bag_active)
        } else {
            findViewById<TextView>(ViewIds.bermAmount).setTextColor(Color.WHITE)
            findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.ic_checkin_money_bag_past)
        }
    }
}
