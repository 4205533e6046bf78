/*
 * Pull-to-refresh listener that runs the given function on each refresh gesture.
 */
package com.zalvenix.bermi.base

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshActionListener(private val action: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        action()
    }
}
