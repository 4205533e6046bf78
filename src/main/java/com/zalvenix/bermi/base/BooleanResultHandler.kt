/*
 * Function adapter that passes each Boolean event, tagged with its fixed id, to the owner's
 * updateEndlessLoading.
 */
package com.zalvenix.bermi.base

import com.zalvenix.bermi.adapters.Event

class BooleanResultHandler(private val id: Int,
                           private val owner: BasePresenterFragment<*, *, *>) : (Event<Boolean>) -> Unit {
    override fun invoke(p1: Event<Boolean>) {
        onResult(p1)
    }

    fun onResult(event: Event<Boolean>) {
        owner.updateEndlessLoading(id, event)
    }
}
