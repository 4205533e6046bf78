/*
 * Shows or hides the full-screen loading view as the flag changes. When the fragment has no view,
 * the call does nothing.
 */
package com.zalvenix.bermi.rewards

import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.view.FullScreenLoadingView

/**
 * Covers the rewards page while its requests run.
 */
class LoadingObserver(private val fragment: RewardsFragment) : (Boolean) -> Unit {

    override fun invoke(loading: Boolean) {
        val loadingView = fragment.view?.findViewById<FullScreenLoadingView>(R.id.loading_view) ?: return
        if (loading) loadingView.show() else loadingView.hide()
    }
}
