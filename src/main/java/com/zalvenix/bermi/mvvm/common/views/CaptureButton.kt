package com.zalvenix.bermi.mvvm.common.views

import android.animation.Animator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.view.TooltipManager
import com.zalvenix.bermi.util.AnimationUtils.animateAlpha
import com.zalvenix.bermi.util.AnimationUtils.animateScale
import kotlinx.android.synthetic.main.layout_capture_button.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CaptureButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Listener notified of the interactions with the button.
     */
    interface CaptureButtonListener {

        /**
         * Called when the user moves his finger vertically to zoom in or out.
         *
         * @param zoom the zoom level, between 0 and 1.
         * @param immediate true when the finger is lifted, false while it moves.
         */
        fun onZoomChanged(zoom: Float, immediate: Boolean)

        /**
         * Called when the button is released shortly after it was pressed.
         */
        fun onShortPress()

        /**
         * Called when the button is released after a long press.
         */
        fun onLongPress()

        fun onRecordingEnded()
    }

    /**
     * The scale of the main button while recording.
     */
    private val minScale = 1.35F
    private val maxScale = 1.8F
    private val animDuration = 200L
    /**
     * Milliseconds; releases sooner count as short presses, and it also delays setting the
     * recording flag.
     */
    internal val longPressThreshold = 500L
    private var animator: Animator? = null

    internal var recordingJob: Job? = null
    internal var lastTouchTime = -1L
    private var touchY = 0F
    internal var isRecording: Boolean = false
    /**
     * Kept within 0..1 and carried over between presses; touch-down does not reset it.
     */
    internal var zoom = 0f

    var listener: CaptureButtonListener? = null

    init {
        inflate(context, R.layout.layout_capture_button, this)

        setupTouchListener()
    }

    fun setTime(time: Long) {
        // The value is in milliseconds and shows as seconds:hundredths, e.g. 1234 gives "01:23".
        recordingTimeView.text = time.formatTime()
    }

    fun resetRecording() {
        // Clears only the flag; animations and any pending job are left as they are.
        isRecording = false
    }

    fun showTooltip(message: String) {
        TooltipManager.getInstance()
            .showTooltip(context, message, mainButtonOverlay, it.sephiroth.android.library.tooltip.Tooltip.Gravity.TOP, 1, R.style.TooltipStyle, 3000L)
    }

    fun animateToRecording() {
        animateScale(mainButton, scale = minScale, duration = animDuration)
        animateScale(mainButtonOverlay, scale = maxScale, duration = animDuration)
        animateAlpha(mainButtonOverlay, alpha = 0.3F, duration = animDuration)
        animateAlpha(timerContainer, alpha = 1F, duration = animDuration)
        // The blink is the only animation kept, so animateToIdle can stop its endless repeat.
        animator = animateAlpha(recordingDotView, 0F, 1F, 700L, AccelerateDecelerateInterpolator(), repeatMode = 2, repeatCount = -1)
    }

    fun animateToIdle() {
        animateScale(mainButton, scale = 1F, duration = animDuration)
        animateScale(mainButtonOverlay, scale = 1F, duration = animDuration)
        animateAlpha(mainButtonOverlay, alpha = 0.7F, duration = animDuration)
        animateAlpha(timerContainer, alpha = 0F, duration = animDuration)
        animator?.cancel()
    }

    /**
     * Changes the zoom level in function of the vertical displacement.
     * @param y the current Y location.
     * @param maxYDelta the Y location the displacement is measured from.
     */
    private fun updateZoom(y: Float, maxYDelta: Float) {
        // Each move adds the whole offset from the touch-down point, scaled so two thirds of the
        // screen height equals 1; on a 1920 px screen a 640 px offset adds 0.5 per event.
        zoom += (y - maxYDelta) * (1 / (context.resources.displayMetrics.heightPixels * 2 / 3F))
        zoom = zoom.coerceAtMost(1f)
        zoom = zoom.coerceAtLeast(0f)
    }

    /**
     * Gets the formatted time from the time in milliseconds
     */
    private fun Long.formatTime() = String.format("%02d:%02d", this / 10 / 100, this / 10 % 100)

    private fun cancelRecordingJob() {
        recordingJob?.cancel()
        recordingJob = null
    }

    private fun handleTouchUp() {
        val currentTime = SystemClock.elapsedRealtime()

        if (currentTime - lastTouchTime < longPressThreshold) {
            // This is a short press
            cancelRecordingJob()
            // Cancelling first keeps the delayed job from setting the recording flag after a tap.
            listener?.onShortPress()
        } else {
            // This is a long press
            listener?.onLongPress()
        }

        lastTouchTime = currentTime
    }

    private fun setupTouchListener() {
        buttonContainer.setOnTouchListener(CaptureButtonTouchListener(this))
    }

    /**
     * The Y of the last touch event, kept so the next move can zoom by the distance covered.
     */
    internal val progress: Float
        get() = touchY

    internal fun setProgress(y: Float) {
        touchY = y
    }

    internal fun invokeStartRecording() = startRecording()

    internal fun invokeCancelJob() = cancelRecordingJob()

    internal fun invokeTouchUp() = handleTouchUp()

    internal fun dispatchZoom(fromY: Float, toY: Float) = updateZoom(toY, fromY)

    private fun startRecording() {
        // Only one pending job exists at a time; later presses reuse it while it is still set.
        if (recordingJob != null) return
        // Not tied to the view's lifecycle; after the threshold a press still held starts the
        // capture.
        recordingJob = GlobalScope.launch(Dispatchers.Main) {
            waitEnoughTimeToNotifyLongPress()
        }
    }
}
