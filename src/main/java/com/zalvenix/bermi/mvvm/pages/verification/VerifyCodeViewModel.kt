package com.zalvenix.bermi.mvvm.pages.verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.util.InputValidator
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.model.schema.VerificationCode
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * verification code view model - sends and verifies the password recovery code and resets the password
 */
class VerifyCodeViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider
) : BasePageViewModel(repository, resource, tracker, schedulerProvider) {

    companion object

    /**
     * This is kept apart from compositeDisposable so the countdown can be cancelled alone. It is
     * null until a countdown starts and again after cancelCountdown.
     */
    internal var countdownDisposable: Disposable? = null
    private var delayDisposable: Disposable? = null
    private val email = MutableLiveData<String>()
    private val _emailField = MutableLiveData<Event<String>>()
    internal val emailError = MutableLiveData<Event<String>>()
    private val _resendTrigger = MutableLiveData<Event<Any>>()
    private val code = MutableLiveData<String>()
    private val _verificationText = MutableLiveData<Event<String>>()
    internal val codeState = MutableLiveData<Int>()
    internal val verificationCode = MutableLiveData<VerificationCode>()
    val resendTrigger: LiveData<Event<Any>>
        get() = _resendTrigger
    private val _resendHint = MutableLiveData<ResendHint>()
    internal val _resendText = MutableLiveData<Event<String>>()
    internal val finishEvent =  MutableLiveData<Event<Any>>()

    private val password = MutableLiveData<String>()
    val resendHint: LiveData<ResendHint>
        get() = _resendHint
    val emailField: LiveData<Event<String>>
        get() = _emailField
    val verificationText: LiveData<Event<String>>
        get() = _verificationText
    val resendText: LiveData<Event<String>>
        get() = _resendText
    internal val _resetEvent = MutableLiveData<Event<Any>>()
    val resetEvent: LiveData<Event<Any>>
        get() = _resetEvent
    val nextPageLoadedMap: LiveData<Int>
        get() = codeState
    val emailErrorLive: LiveData<Event<String>>
        get() = emailError
    val finishLive: LiveData<Event<Any>>
        get() = finishEvent

    /**
     * start the delayed resend operation
     */
    internal fun startDelayedResend() {
        // Fires once, after 500 ms, on the UI scheduler. The handle is kept so onCleared can
        // dispose a pending timer.
        this.delayDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(schedulerProvider.ui())
            .subscribeBy(
                onNext = NoOpConsumer(this),
                onError = ResendTimerError,
                onComplete = ResendTimerDone(this)
            )
    }

    /**
     * request new verification code to be send to the user's email address
     */
    private fun requestVerificationCode() {
        // Nothing is sent while no email has been set.
        email.value?.let {
            val verifyCodeObservable = repository
                .sendVerificationCode(it)
                .observeOn(schedulerProvider.ui())

            compositeDisposable.add(
                verifyCodeObservable
                    .subscribe(
                        VerificationSentConsumer(this@VerifyCodeViewModel),
                        VerificationErrorConsumer(this@VerifyCodeViewModel)
                    )
            )
        }
    }

    /**
     * show initial resend hint - click here to resend
     */
    internal fun showResendHint() {
        val highlight = resource.getString(R.string.resend_email_here)
        val hint = resource.getFormattedString(R.string.resend_email, highlight)
        _resendHint.postOrSetValue(ResendHint(hint, highlight, false))
    }

    /**
     * start countdown
     */
    internal fun startCountdown() {
        // The full 60 is shown at once because interval emits its first tick only after one
        // second. take(60) stops after 60 ticks.
        showCountdown(60)

        val countdownObservable = Observable.interval(1, TimeUnit.SECONDS).take(60).map(CountdownMapper)
            .observeOn(schedulerProvider.ui())
        countdownDisposable = countdownObservable.subscribeBy(
            onNext = CountdownTick(this),
            onError = CountdownError(this),
            onComplete = CountdownDone(this)
        )
    }

    /**
     * verify the entered code for the email address - makes a network call only if both are set
     */
    private fun verifyCode() {
        // Both email and code are needed. setCode stores the code before calling here.
        email.value?.let { email ->
            code.value?.let { code ->
                compositeDisposable.add(
                    repository.verifyPasswordRecoveryCode(email, code)
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            VerifyCodeSuccess(this@VerifyCodeViewModel),
                            VerifyCodeError(this@VerifyCodeViewModel)
                        )
                )
            }
        }
    }

    /**
     * show count down text
     * @param value (count down in seconds)
     */
    internal fun showCountdown(value: Long) {
        val userFriendlyValue = formatTime(value)
        _resendHint.postOrSetValue(ResendHint(userFriendlyValue, "", true))
    }

    /**
     * format countdown
     * @param time - time in seconds
     * @return formatted countdown from seconds to min and sec
     */
    private fun formatTime(time: Long) : String {
        // fields[1] gets the seconds and fields[0] the minutes modulo 60. For example, 75 gives
        // "01:15" and 60 gives "01:00". An hour or more wraps, but the countdown starts at 60.
        val fields = LongArray(2)
        var div = time

        for (i in fields.size - 1 downTo 0) {
            fields[i] = div % 60
            div /= 60
        }

        // Locale.US keeps ASCII digits whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", fields[0], fields[1])
    }

    /**
     * set code
     * @param code
     */
    fun setCode(code: String?) {
        // A null code is stored as empty. The store comes first because verifyCode reads this
        // value.
        this.code.postOrSetValue(code ?: "")
        // Four or more characters trigger verification again on every further edit. Shorter input
        // resets the code state to 0.
        if (code?.length?.let { it >= 4 } == true) {
            verifyCode()
        } else {
            codeState.postOrSetValue(0)
        }
    }

    /**
     * set email
     * @param email
     */
    fun setEmail(email: String?) {
        this.email.postOrSetValue(email ?: "")
    }

    /**
     * set password
     * @param password
     */
    fun setPassword(password: String?) {
        this.password.postOrSetValue(password ?: "")
    }

    override fun onCleared() {
        super.onCleared()
        countdownDisposable?.dispose()
        delayDisposable?.dispose()
    }

    /**
     * cancel count down
     */
    fun cancelCountdown() {
        countdownDisposable?.dispose()
        countdownDisposable = null
    }

    /**
     * on resend clicked
     */
    fun onResendClicked() {
        // A new code is requested only while countdownDisposable is null.
        countdownDisposable ?: run {
            requestVerificationCode()
        }
    }

    /**
     * send code to email
     * - if invalid email, show an error
     * - else make a network call
     */
    fun sendCodeToEmail() {
        // An unset email is validated as an empty string.
        val emailAddress = email.value ?: ""

        if (!InputValidator.isValidEmail(emailAddress)) {
            postResult(emailError, resource.getString(R.string.invalid_email_address))
            return
        }

        // On success ResendTimerConsumer posts the resend trigger. The returned value is not used.
        compositeDisposable.add(
            repository.sendVerificationCode(emailAddress)
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    ResendTimerConsumer<String>(this),
                    SendCodeError(this)
                )
        )
    }

    /**
     * shows the failure of a call as the page's error message (the server's own text when it has one)
     */
    internal fun showError(error: Throwable) {
        handleThrowable(error)
    }

    /**
     * posts the resend trigger event
     */
    internal fun postResendTrigger() {
        postResult(_resendTrigger, Any())
    }

    /**
     * reset password - using the email, the entered password and the uuid
     * received from verification code
     */
    fun resetPassword2() {
        // Runs only when email, password and the uuid of verificationCode are all set. Otherwise
        // nothing happens.
        email.value?.let { email ->
            password.value?.let { password ->
                verificationCode.value?.uuid?.let { uuid ->
                    compositeDisposable.add(
                        repository.resetPassword(email, password, uuid)
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                ResetPasswordSuccess(this),
                                ResetPasswordError(this)
                            )
                    )
                }
            }
        }
    }

    /**
     * set the email address on the edit text field
     */
    fun syncEmailField() {
        postResult(_emailField, email.value ?: "")
    }

    /**
     * verification code has been sent to the user, show the resend hint, update the user verification
     * text and clear the code
     */
    fun onVerificationSent() {
        // Without an email the prompt is posted as an empty string.
        val verificationText = email.value?.let {
            resource.getFormattedString(R.string.verification_text, it)
        }

        postResult(_verificationText, verificationText ?: "")

        showResendHint()
        // Clearing the code through setCode also resets codeState to 0.
        setCode("")
    }

    /**
     * When isCountDown is false, highlight must occur in hint, because the fragment spans it by
     * index. Countdown hints carry an empty highlight.
     */
    data class ResendHint(val hint: String, val highlight: String, val isCountDown: Boolean)
}
