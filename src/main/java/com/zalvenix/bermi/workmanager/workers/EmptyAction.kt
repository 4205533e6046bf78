/*
 * No-op default for TaskListener's onComplete, used when a step has nothing to clean up.
 */
package com.zalvenix.bermi.workmanager.workers

internal object EmptyAction : Function0<Unit>{
    override fun invoke() {

    }

}
