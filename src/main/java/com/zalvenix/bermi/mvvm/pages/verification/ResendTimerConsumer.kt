package com.zalvenix.bermi.mvvm.pages.verification

import io.reactivex.functions.Consumer

/**
 * consumer for a successfully sent verification code - posts the resend trigger
 */
internal class ResendTimerConsumer<T>(private val viewModel: VerifyCodeViewModel) : Consumer<String> {
    /**
     * The value, even null, is ignored; only the trigger is posted.
     */
    override fun accept(t: String?) {
        viewModel.postResendTrigger()
    }
}
