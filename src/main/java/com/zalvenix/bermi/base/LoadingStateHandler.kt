/*
 * Maps a loading flag to the owner: true starts the page refresh hook, and false stops refreshing.
 */
package com.zalvenix.bermi.base

class LoadingStateHandler(private val owner: BasePresenterFragment<*, *, *>) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        onLoadingState(p1)
    }

    fun onLoadingState(running: Boolean) {
        if (running) {
            owner.onPageRefreshStarted()
        } else {
            owner.stopRefreshing()
        }
    }
}
