/*
 * Relays the EmojiCompat initialization outcome to BasicController, success or error, and discards
 * the failure's throwable.
 */
package com.zalvenix.bermi.common.util

import androidx.emoji2.text.EmojiCompat

class ResultCallback internal constructor() :
    EmojiCompat.InitCallback() {
    override fun onInitialized() {
        BasicController.handleSuccess()
    }

    override fun onFailed(e: Throwable?) {
        BasicController.handleError()
    }
}
