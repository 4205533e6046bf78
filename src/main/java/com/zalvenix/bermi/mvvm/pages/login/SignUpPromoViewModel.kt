/*
 * Holds the decisions behind the sign-up promo dialog and reports them to the fragment as one-shot
 * events. Each button tap arrives as a method call and is tracked first; email and log-in taps
 * then post an onboarding page. Social taps are blocked on an emulator, sent to page 3 when the
 * device time zone is out of range, or else handed to the login helper. The helper calls back
 * through the Facebook and Google listener methods, and a ready request goes to the repository:
 * success sets successEvent and navigationEvent, and failure goes to handleThrowable.
 */
package com.zalvenix.bermi.mvvm.pages.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.R
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.social.FacebookLoginHelper
import com.zalvenix.bermi.social.GoogleLoginHelper
import com.zalvenix.bermi.social.LoginHelper
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.common.util.CommonUtils
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.retrofit.request.SocialLoginRequest
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class SignUpPromoViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider
) : BasePageViewModel(
    repository, resource, tracker, schedulerProvider
),
    FacebookLoginHelper.Listener,
    GoogleLoginHelper.Listener {

    /**
     * Read-only views of the private MutableLiveData fields below; the fragment observes these,
     * and only this class can write them.
     */
    val pageEvent: LiveData<Event<Int>>
        get() = _pageEvent

    val messageEvent: LiveData<Event<String>>
        get() = _messageEvent

    val successEvent: LiveData<Event<Any>>
        get() = _successEvent

    val navigationEvent: LiveData<Event<Any>>
        get() = _navigationEvent

    private val _navigationEvent = MutableLiveData<Event<Any>>()
    private val _messageEvent = MutableLiveData<Event<String>>()
    private val _pageEvent = MutableLiveData<Event<Int>>()
    private val _successEvent = MutableLiveData<Event<Any>>()

    private fun checkEmulator(): Boolean {
        if (CommonUtils.isEmulator()) {
            // Sets a message and returns true so the caller stops; the tap has already been
            // tracked by then.
            postResult(_messageEvent, resource.getString(R.string.error_message_login_on_emulator))
            return true
        }
        return false
    }

    // Raw offsets outside UTC-9..UTC-2 count as invalid
    private fun isInvalidTimeZone(): Boolean {
        val zone = TimeZone.getDefault()
        val rawOffset = zone.rawOffset
        val offsetHrs = TimeUnit.HOURS
            .convert(rawOffset.toLong(), TimeUnit.MILLISECONDS)

        // TimeUnit.convert truncates toward zero: UTC-5 is -18000000 ms, or -5 hours, and is
        // valid; UTC+1 gives 1 and is invalid; UTC-9:30 gives -9 and is valid, while UTC-1:30
        // gives -1 and is invalid. Because rawOffset is used, daylight saving does not change the
        // result.
        if (offsetHrs < -9 || offsetHrs > -2) {
            return true
        }
        return false
    }

    private fun showError(message: String?) {
        // A null message, as onRequireSignIn passes, falls back to the generic fetch-failure text.
        val error = message ?: resource.getString(R.string.fail_to_fetch_data)
        postResult(_messageEvent, error)
    }

    private fun postPage(page: Int) {
        // Both events are set: the fragment opens the page on the first and dismisses the dialog
        // on the second.
        postResult(_pageEvent, page)
        postResult(_navigationEvent, Any())
    }

    private fun loginWithSocial(request: SocialLoginRequest) {
        // On success, successEvent starts onboarding and navigationEvent dismisses the dialog.
        // Failures go to handleThrowable, and the dialog stays open. The subscription is held
        // in compositeDisposable with the view model's others.
        val disposable = repository
            .socialLogin(request)
            .observeOn(schedulerProvider.mainThreadScheduler())
            .subscribe(
                {
                    postResult(_successEvent, Any())
                    postResult(_navigationEvent, Any())
                },
                ::handleThrowable
            )
        compositeDisposable.add(disposable)
    }

    fun initialize() {
        tracker.trackDisplaySignUpPromo()
    }

    fun getNextPageLoadedMap() {
        tracker.trackSignUpPromoGeneral()
        // The fragment calls this from the email sign-up button.
        postPage(2)
    }

    fun onLoginClicked() {
        tracker.trackSignUpPromoLogIn()
        postPage(3)
    }

    fun loginWithFacebook(helper: LoginHelper) {
        tracker.trackSignUpPromoFacebook()
        // Tracking runs before the checks, so blocked or redirected taps are still counted. On an
        // emulator the helper never starts; with an invalid time zone the user goes to page 3, the
        // same page as the log-in button.
        if (checkEmulator()) {
            return
        }
        if (isInvalidTimeZone()) {
            postPage(3)
            return
        }
        helper.startLogin()
    }

    fun loginWithGoogle(helper: LoginHelper) {
        tracker.trackSignUpPromoGoogle()
        if (checkEmulator()) {
            return
        }
        // Same checks, in the same order, as loginWithFacebook.
        if (isInvalidTimeZone()) {
            postPage(3)
            return
        }
        helper.startLogin()
    }

    /**
     * Both listener interfaces are implemented here: a ready request from either path goes to
     * loginWithSocial, and an error goes to showError.
     */
    override fun onRequireSignIn() {
        showError(null)
    }

    override fun onLoginRequestReady(req: SocialLoginRequest) {
        loginWithSocial(req)
    }

    override fun onLoginError(message: String?) {
        showError(message)
    }

    /**
     * Cancelling sets no event, so the dialog stays open with no message.
     */
    override fun onLoginCancelled() {
    }

    override fun onLoginReady(req: SocialLoginRequest) {
        loginWithSocial(req)
    }

    /**
     * Like onLoginCancelled, this sets no event and leaves the dialog open.
     */
    override fun onCancel() {
    }

    override fun onError(message: String?) {
        showError(message)
    }
}
