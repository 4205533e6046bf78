package com.zalvenix.bermi.schedulers

import io.reactivex.Scheduler

/**
 * Abstracts thread choice so callers can be given schedulers other than the app's.
 */
interface SchedulerProvider {
    fun mainThreadScheduler(): Scheduler
    fun computationScheduler(): Scheduler

    /** The same schedulers under the names some view models call. */
    fun ui(): Scheduler = mainThreadScheduler()
    fun getMainThreadScheduler(): Scheduler = mainThreadScheduler()
    fun computation(): Scheduler = computationScheduler()
}
