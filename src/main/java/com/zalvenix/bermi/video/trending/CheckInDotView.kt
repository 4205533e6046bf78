/*
 * Draws one dot of the check-in strip with a connecting line on each side and recolours them for
 * the day's state. setFilled is driven by updateProgress with a plain earned flag. setState is
 * driven by bindRewards with the same selected day and 1-based position as the coins. Both replace
 * the same image.
 */
package com.zalvenix.bermi.video.trending

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import androidx.core.content.ContextCompat

import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds

class CheckInDotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.stub_checkin_dot_view, this)
    }

    fun setFilled(filled: Boolean) {
        findViewById<ImageView>(ViewIds.imageView).setImageResource(
            if(filled) R.drawable.ic_checkin_dot_filled
            else R.drawable.ic_checkin_dot
        )
    }

    fun setState(currentlyCompleted: Int, dayPosition: Int, checkedInToday: Boolean){
        findViewById<ImageView>(ViewIds.imageView).apply {
            // Future days get the future dot with golden lines on both sides.
            if(dayPosition > currentlyCompleted) {
                setImageResource(R.drawable.ic_reward_dot_future)
                // The qualified this@CheckInDotView is needed because inside apply the receiver is
                // the ImageView, whose findViewById would search only itself and not the dot's
                // line views.
                this@CheckInDotView.findViewById<View>(ViewIds.checkinLineLeft).setBackgroundColor(
                    ContextCompat.getColor(context, R.color.checkin_golden_text))
                this@CheckInDotView.findViewById<View>(ViewIds.checkinLineRight).
                setBackgroundColor(ContextCompat.getColor(context, R.color.checkin_golden_text))
            }
            else if(dayPosition == currentlyCompleted) {
                if(checkedInToday) setImageResource(R.drawable.ic_reward_dot_complete)
                else setImageResource(R.drawable.ic_checkin_dot_filled)
                this@CheckInDotView.findViewById<View>(ViewIds.checkinLineLeft).
                setBackgroundColor(ContextCompat.getColor(context, R.color.checkin_disabled_orange_text))
                this@CheckInDotView.findViewById<View>(ViewIds.checkinLineRight).
                setBackgroundColor(ContextCompat.getColor(context,  R.color.checkin_golden_text))
            }
            else {
                // Earlier days show the complete dot with both lines in the passed colour.
                setImageResource(R.drawable.ic_reward_dot_complete)
                this@CheckInDotView.findViewById<View>(ViewIds.checkinLineLeft).setBackgroundColor(
                    ContextCompat.getColor(context, R.color.checkin_disabled_orange_text)
                )
                this@CheckInDotView.findViewById<View>(ViewIds.checkinLineRight).setBackgroundColor(
                    ContextCompat.getColor(context, R.color.checkin_disabled_orange_text)
                )
            }
        }
    }
}
