/*
 * Click handler whose invoke passes the view to an empty handler.
 */
package com.zalvenix.bermi.mvvm.pages.notification

import android.view.View

internal object EmptyClickHandler : (View) -> Unit {
    override fun invoke(view: View) {
        handleClick(view)
    }

    private fun handleClick(view: View) {

    }
}
