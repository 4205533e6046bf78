/*
 * Runs the supplied action whenever the swipe layout reports a refresh.
 */
package com.zalvenix.bermi.base

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshCallback(private val action: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        action()
    }
}
