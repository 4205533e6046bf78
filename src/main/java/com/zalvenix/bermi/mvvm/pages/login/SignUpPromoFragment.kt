/*
 * Shows the sign-up promo dialog and turns its button taps into view model calls, reacting to the
 * view model's four event streams. bindViewModel subscribes to those streams, builds the Facebook
 * and Google login helpers with the view model as their listener, and then records the dialog's
 * display. onViewBound wires each button to the view model, which decides whether to start a
 * social login, open an onboarding page or show a message. Activity results are forwarded to both
 * helpers so that a login which left the app can report back to the view model.
 */
package com.zalvenix.bermi.mvvm.pages.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.zalvenix.bermi.R
import com.zalvenix.bermi.base.BaseDialogFragment
import com.zalvenix.bermi.social.FacebookLoginHelper
import com.zalvenix.bermi.social.GoogleLoginHelper
import com.zalvenix.bermi.social.LoginHelper
import com.zalvenix.bermi.common.collections.launchActivity
import com.zalvenix.bermi.common.EventTracker
import com.zalvenix.bermi.common.ui.ViewUtils
import com.zalvenix.bermi.onboarding.OnBoardingActivity
import com.zalvenix.bermi.onboarding.OnboardingHelper
import com.zalvenix.bermi.webactivities.WebViewActivity
import kotlinx.android.synthetic.main.fragment_sign_up_promo_dialog.*

class SignUpPromoFragment : BaseDialogFragment<SignUpPromoViewModel>() {
    // Set in bindViewModel; the click handlers in onViewBound and onActivityResult read them, so
    // none of those may run before bindViewModel has.
    private lateinit var googleLoginHelper: LoginHelper
    private lateinit var facebookLoginHelper: LoginHelper

    companion object {
        @JvmField
        var TAG = "SIGNUP_PROMO_FRAGMENT_TAG"

        @JvmStatic
        fun newInstance(bundle: Bundle?): SignUpPromoFragment {
            return SignUpPromoFragment()
                .apply {
                    // A null bundle leaves the fragment with no arguments.
                    arguments = bundle
                }
        }
    }

    private fun openOnBoardingPage(page: Int) {
        val intent = Intent(context, OnBoardingActivity::class.java)
        // The page number comes from the view model's pageEvent: 2 for the email sign-up button,
        // and 3 for the log-in button or a social login refused by the time-zone check.
        intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", page)
        startActivity(intent)
    }

    private fun navigateToSignUp() {
        OnboardingHelper.runOnboarding(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each helper gets every result whatever its requestCode, so picking out its own request
        // is left to the helper.
        facebookLoginHelper.onActivityResult(requestCode, resultCode, data)
        googleLoginHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun bindViewModel() {
        super.bindViewModel()
        // Any unhandled navigation value closes the dialog; the view model sets it after choosing
        // an onboarding page and after a successful social login.
        observeLiveData(requireViewModel().navigationEvent) {
            if (it.valueIfNotHandled != null) {
                dismiss()
            }
        }
        observeLiveData(requireViewModel().messageEvent) {
            it.valueIfNotHandled?.let { message ->
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
        observeLiveData(requireViewModel().pageEvent) {
            it.valueIfNotHandled?.let { page ->
                openOnBoardingPage(page)
            }
        }
        // A successful social login starts onboarding through OnboardingHelper instead of opening
        // a numbered page.
        observeLiveData(requireViewModel().successEvent) {
            if (it.valueIfNotHandled != null) {
                navigateToSignUp()
            }
        }

        // The helpers are built here so the view model can be their listener; initialize comes
        // last, after every observer is attached.
        facebookLoginHelper = FacebookLoginHelper(this, listener = requireViewModel())
        googleLoginHelper = GoogleLoginHelper(this, listener = requireViewModel())
        requireViewModel().initialize()
    }

    override fun onLayoutReady(layout: View) {
        super.onLayoutReady(layout)
        privacyPolicyView.text = ViewUtils.buildPrivacyPolicyText(context)
    }

    override fun onViewBound(layout: View) {
        super.onViewBound(layout)
        facebookLoginButton.setOnClickListener {
            requireViewModel().loginWithFacebook(facebookLoginHelper)
        }

        googleLoginButton.setOnClickListener {
            requireViewModel().loginWithGoogle(googleLoginHelper)
        }

        emailSignUpButton.setOnClickListener {
            // Leads to onboarding page 2 and then to the dialog's dismissal, through the view
            // model's pageEvent and navigationEvent.
            requireViewModel().getNextPageLoadedMap()
        }

        loginButton.setOnClickListener {
            requireViewModel().onLoginClicked()
        }

        privacyPolicyView.setOnClickListener {
            // The tap is tracked before the privacy page opens in WebViewActivity, which receives
            // the URL under "url" and the heading under "TITLE".
            EventTracker.trackClickLoginTermsPrivacyLink(context)
            val argumentsBundle = Bundle()
            argumentsBundle.putString("url", getString(R.string.privacy_url))
            argumentsBundle.putString("TITLE", getString(R.string.term_privacy_policy))
            launchActivity(
                this,
                WebViewActivity::class.java,
                argumentsBundle
            )
        }
    }

    override fun createViewModel() = obtainViewModel(SignUpPromoViewModel::class.java)
    override fun getLayoutId() = R.layout.fragment_sign_up_promo_dialog
}
