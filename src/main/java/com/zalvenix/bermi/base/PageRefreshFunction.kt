/*
 * No-argument function that triggers the owner's onPageRefreshStarted hook.
 */
package com.zalvenix.bermi.base

class PageRefreshFunction(private val owner: BasePresenterFragment<*, *, *>) : () -> Unit {

    override fun invoke() {
        owner.onPageRefreshStarted()
    }
}
