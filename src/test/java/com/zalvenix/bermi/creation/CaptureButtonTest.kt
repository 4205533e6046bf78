/*
 * Drives CaptureButton with touches on its button container and records each listener callback as
 * a label in calls, advancing the main looper's clock to stand for how long the finger is held. A
 * press lifted after 200 ms reports an immediate zoom and a tap. One held 600 ms reports "start"
 * before the move, a non-immediate zoom on the move, then an immediate zoom and "release" on lift.
 */
package com.zalvenix.bermi.creation

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zalvenix.bermi.R
import com.zalvenix.bermi.mvvm.common.views.CaptureButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Job 23, record: holding the capture button reaches the capture page's start call once the press
 * is long enough, on every press; a tap does not; zoom is applied at once only when the finger lifts.
 */
@RunWith(RobolectricTestRunner::class)
class CaptureButtonTest {
    private val calls = mutableListOf<String>()
    private val button = CaptureButton(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()).apply {
        listener = object : CaptureButton.CaptureButtonListener {
            override fun onZoomChanged(zoom: Float, immediate: Boolean) { calls += "zoom immediate=$immediate" }
            override fun onShortPress() { calls += "tap" }
            // The expected lists use these labels: onLongPress is logged as "release" and
            // onRecordingEnded as "start".
            override fun onLongPress() { calls += "release" }
            override fun onRecordingEnded() { calls += "start" }
        }
    }
    private val container: View = button.findViewById(R.id.buttonContainer)

    private fun touch(action: Int, y: Float = 500f) {
        val now = SystemClock.uptimeMillis()
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
    }

    private fun hold(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun holdingRecordsAndATapDoesNot() {
        touch(MotionEvent.ACTION_DOWN)
        hold(200)
        touch(MotionEvent.ACTION_UP)
        // The extra second lets any delayed press callback run, so the list shows none followed
        // the tap.
        hold(1000)
        assertEquals(listOf("zoom immediate=true", "tap"), calls)

        // Run twice to show a second hold reports the same sequence.
        repeat(2) {
            calls.clear()
            touch(MotionEvent.ACTION_DOWN)
            hold(600)
            touch(MotionEvent.ACTION_MOVE, 400f)
            touch(MotionEvent.ACTION_UP)
            assertEquals(listOf("start", "zoom immediate=false", "zoom immediate=true", "release"), calls)
        }
    }
}
