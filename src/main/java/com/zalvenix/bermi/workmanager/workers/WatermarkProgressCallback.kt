/*
 * Maps watermark-step progress into the lower half of PROGRESS: 100 becomes 50, and 37 becomes 18
 * by integer division.
 */
package com.zalvenix.bermi.workmanager.workers

import androidx.work.workDataOf

internal class WatermarkProgressCallback(
    private val subscriber:DrawWatermarkSubscriber
) : Function1<Int, Unit>{
    override fun invoke(i: Int) {
        subscriber.worker.setProgressAsync(workDataOf(
                "PROGRESS" to i / 2
        ))
    }

}
