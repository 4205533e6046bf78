package com.zalvenix.bermi.mvvm.pages.verification

import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.mvvm.model.schema.VerificationCode
import com.zalvenix.bermi.retrofit.schema.BermiUser
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * The steps of VerifyCodeViewModel's calls and timers. They run on the main thread (the view model
 * observes on it), so they set values directly.
 */

/** Each tick of the 500 ms delay: nothing to do. */
internal class NoOpConsumer(private val viewModel: VerifyCodeViewModel) : (Long) -> Unit {
    override fun invoke(tick: Long) {
    }
}

internal object ResendTimerError : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        CrashLogger.logException(error)
    }
}

/** The code was accepted a moment ago: the page moves on to the new password. */
internal class ResendTimerDone(private val viewModel: VerifyCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.finishEvent.value = Event(Any())
    }
}

/** A new code was sent from the resend link: the server's note is shown and the link locks for 60 s. */
internal class VerificationSentConsumer(private val viewModel: VerifyCodeViewModel) : Consumer<String> {
    override fun accept(message: String) {
        viewModel._resendText.value = Event(message)
        viewModel.startCountdown()
    }
}

internal class VerificationErrorConsumer(private val viewModel: VerifyCodeViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.showError(error)
    }
}

/** interval's ticks 0..59 become the seconds left, 59..0. */
internal object CountdownMapper : Function<Long, Long> {
    override fun apply(tick: Long): Long = 59 - tick
}

internal class CountdownTick(private val viewModel: VerifyCodeViewModel) : (Long) -> Unit {
    override fun invoke(secondsLeft: Long) {
        viewModel.showCountdown(secondsLeft)
    }
}

/** The countdown ended: the resend link works again. */
internal class CountdownDone(private val viewModel: VerifyCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.cancelCountdown()
        viewModel.showResendHint()
    }
}

internal class CountdownError(private val viewModel: VerifyCodeViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        CrashLogger.logException(error)
        CountdownDone(viewModel).invoke()
    }
}

/** State 1: the code matches; its uuid is kept for the reset and the page moves on shortly. */
internal class VerifyCodeSuccess(private val viewModel: VerifyCodeViewModel) : Consumer<VerificationCode> {
    override fun accept(code: VerificationCode) {
        viewModel.verificationCode.value = code
        viewModel.codeState.value = 1
        viewModel.startDelayedResend()
    }
}

/** State 2: the code does not match. */
internal class VerifyCodeError(private val viewModel: VerifyCodeViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.codeState.value = 2
    }
}

internal class SendCodeError(private val viewModel: VerifyCodeViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.showError(error)
    }
}

/** The password was changed and the user is signed in (the repository saved the user). */
internal class ResetPasswordSuccess(private val viewModel: VerifyCodeViewModel) : Consumer<BermiUser> {
    override fun accept(user: BermiUser) {
        viewModel._resetEvent.value = Event(Any())
    }
}

internal class ResetPasswordError(private val viewModel: VerifyCodeViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.showError(error)
    }
}
