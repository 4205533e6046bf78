/*
 * Maps text-step progress into the upper half of PROGRESS: 0 becomes 50, 37 becomes 68, and 100
 * becomes 100.
 */
package com.zalvenix.bermi.workmanager.workers

import androidx.work.workDataOf

internal class TextProgressCallback(
    private val subscriber:DrawTextSubscriber
) : Function1<Int, Unit> {

    override fun invoke(p1: Int) {
        val data=workDataOf(
            "PROGRESS" to p1/2+50
        )
        subscriber.worker.setProgressAsync(data)
    }

}
