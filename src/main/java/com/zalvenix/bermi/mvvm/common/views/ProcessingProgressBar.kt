/*
 * Shows processing progress on a bubble-colored background: a white-tinted ProgressBar plus a
 * percentage label, both refreshed whenever progress is set. Because it is clickable and
 * focusable, it takes the touches that land on it.
 */
package com.zalvenix.bermi.mvvm.common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.ui.ViewUtils

class ProcessingProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
): LinearLayout(context, attrs, defStyle) {

    /**
     * Used only by updatePercentageText; setting it alone does not refresh the label until
     * progress is set again.
     */
    var maxProgress = 100

    var progress: Int = 0
        set(value) {
            field = value
            findViewById<ProgressBar>(R.id.progressBar)!!.progress = value
            updatePercentageText()
        }

    init {
        LinearLayout.inflate(context, R.layout.layout_processing_progress_bar, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.bubble_background))
        gravity = Gravity.CENTER
        ViewUtils.tintProgressBar(findViewById<ProgressBar>(R.id.progressBar), Color.WHITE)
        isClickable = true
        isFocusable = true
    }

    private fun updatePercentageText() {
        // Example: progress 37 with maxProgress 200 gives 18.5, which is truncated to 18%.
        val percentage = (progress.toFloat() / maxProgress * 100).toInt()
        findViewById<TextView>(R.id.percentageTextView)!!.text = "$percentage%"
    }

}
