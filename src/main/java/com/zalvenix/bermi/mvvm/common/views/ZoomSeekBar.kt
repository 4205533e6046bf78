/*
 * Wraps a SeekBar from an inflated layout, and the progress and maxProgress setters push values
 * into it. A thumb size from styleable index 0, or dp_143 by default, is applied as the bar's
 * width and height. onMeasure fixes the view's width at dp_12.
 */
package com.zalvenix.bermi.mvvm.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvenix.bermi.R

class ZoomSeekBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
): ConstraintLayout(context, attrs, defStyle) {

    /**
     * The getter returns the last assigned value, not the SeekBar's position after the user drags
     * it.
     */
    var progress = 0
        set(value) {
            field = value
            findViewById<SeekBar>(R.id.seekBar)!!.progress = value
        }

    var maxProgress = 100
        set(value) {
            field = value
            findViewById<SeekBar>(R.id.seekBar)!!.max = value
        }

    /**
     * Initialized before init runs because it is declared above it; readAttributes then overrides
     * it when the attribute is set.
     */
    private var thumbSize = context.resources.getDimensionPixelSize(R.dimen.dp_143)

    init {
        inflate(context, R.layout.layout_zoom_seek_bar, this)
        readAttributes(attrs)
        applyThumbSize()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typed = resources.obtainAttributes(attrs, R.styleable.ZoomSeekBar)
            try {
                thumbSize = typed.getDimensionPixelSize(0, thumbSize)
            } finally {
                typed.recycle()
            }
        }
    }

    private fun applyThumbSize() {
        // Falls back to WRAP_CONTENT params when the SeekBar has none; both dimensions are then
        // replaced by thumbSize.
        val layoutParams = findViewById<SeekBar>(R.id.seekBar)!!.layoutParams
                ?: ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.height = thumbSize
        layoutParams.width = thumbSize
        findViewById<SeekBar>(R.id.seekBar)!!.layoutParams = layoutParams
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's specs: the width is exactly dp_12 and the height is unspecified, so
        // the content decides it.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(context.resources.getDimensionPixelSize(R.dimen.dp_12), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

}
