/*
 * Dialog that offers each Back press to its owning fragment before the default dismissal.
 */
package com.zalvenix.bermi.base

import android.app.Dialog
import android.content.Context

class BackHandlingDialog(private val owner: BaseDialogFragment<*>, context: Context, theme: Int) : Dialog(context, theme) {

    override fun onBackPressed() {
        val handler = owner
        // The owner must implement BackPressHandler and return true to consume the press.
        if (handler is BackPressHandler && handler.onBackPressed()) {
            return
        } else {
            super.onBackPressed()
        }
    }
}
