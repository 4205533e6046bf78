/*
 * No-argument function that calls the owner's detachViewModel when invoked.
 */
package com.zalvenix.bermi.base

class NotifyRefreshFunction(private val owner: BasePresenterFragment<*, *, *>) : () -> Unit {

    override fun invoke() {
        owner.detachViewModel()
    }
}
