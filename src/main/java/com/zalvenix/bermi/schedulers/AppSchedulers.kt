/*
 * Supplies the production RxJava schedulers, Android's main thread and the shared computation
 * pool, to code that depends on SchedulerProvider.
 */
package com.zalvenix.bermi.schedulers

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object AppSchedulers : SchedulerProvider {
    override fun mainThreadScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    override fun computationScheduler(): Scheduler {
        return Schedulers.computation()
    }
}
