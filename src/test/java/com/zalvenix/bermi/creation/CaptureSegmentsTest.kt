package com.zalvenix.bermi.creation

import com.zalvenix.bermi.common2.ViewModelFactory
import com.zalvenix.bermi.mvvm.pages.video.capture.VideoCaptureViewModel
import com.zalvenix.bermi.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 23, record: the capture page's segment rules as its view model keeps them while the recorder
 * reports start and stop. A segment under 1 s is dropped, a longer one is kept, the two-step delete
 * removes the last one, and "next" needs 3 s.
 */
@RunWith(RobolectricTestRunner::class)
class CaptureSegmentsTest {
    @get:Rule
    val app = AppRule()

    /** One held press: the recorder starts, runs until the timer shows [millis], then stops. */
    private fun VideoCaptureViewModel.record(millis: Long) {
        val from = recordingTime.value ?: 0L
        onRecordingEnded()
        onCaptureStarted()
        CreationDevice.idleUntil { (recordingTime.value ?: 0L) >= from + millis }
        onLongPress()
        onCaptureEnded()
    }

    @Test
    fun shortSegmentsAreDroppedAndTheLastCanBeDeleted() {
        CreationDevice.setUp()
        val model = ViewModelFactory.getInstance(CreationDevice.app).create(VideoCaptureViewModel::class.java)
        model.openCamera(null, false)

        model.record(400)
        assertEquals(0L, model.recordingTime.value)
        assertEquals(emptyList<Long>(), model.segmentBoundaries.value.orEmpty())

        model.record(1_200)
        val kept = model.recordingTime.value!!
        assertEquals(listOf(kept), model.segmentBoundaries.value)
        // under 3 s "next" gives no media
        model.switchCamera()
        assertNull(model.finishedMedia.value)

        model.toggleRecording()
        assertEquals(listOf(kept), model.segmentBoundaries.value)
        model.toggleRecording()
        assertEquals(0L, model.recordingTime.value)
        assertEquals(emptyList<Long>(), model.segmentBoundaries.value)
    }
}
