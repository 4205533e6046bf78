/*
 * Sets up the app bar, the password field and the reset button, each handing its events to a
 * listener class that holds this fragment. The activity closes once the shared view model reports
 * the reset. The view model comes from the activity, so it still holds what the e-mail and code
 * pages stored.
 */
package com.zalvenix.bermi.mvvm.pages.verification

import android.os.Bundle
import android.view.View
import com.zalvenix.bermi.R
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PageNavigator
import com.zalvenix.bermi.mvvm.pages.AppBarView
import kotlinx.android.synthetic.main.fragment_new_password.*

/**
 * new password page - the last step of password recovery; the reset signs the user in and
 * closes the onboarding screens.
 */
class TermsFragmentFragment : BasePresenterFragment<PageNavigator, AppBarView, VerifyCodeViewModel>() {

    companion object {
        fun newInstance(bundle: Bundle?) = TermsFragmentFragment().apply {
            arguments = bundle
        }
    }

    /**
     * the app bar's left icon: back to the code page
     */
    fun onPrimaryActionClicked() {
        goBack()
    }

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        hostActivity?.getAppBar()?.apply {
            setTitleRes(R.string.new_password_title)
            setBackEnabled(true)
            // Inside apply, this is the app bar, so the fragment is passed with the qualified
            // this.
            setLeftIconClickListener(PrimaryActionClickListener(this@TermsFragmentFragment))
        }
        passwordView.setPasswordVisible(false)
        passwordView.setInputListener(EmailTextWatcher(this))
        actionButton.setOnClickListener(ResetClickListener(this))
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        // Each result arrives wrapped in an Event, so getContentIfNotHandled lets the toast and
        // finish run only once.
        viewModel.resetEvent.observe {
            if (it.getContentIfNotHandled() != null) {
                showToast(getString(R.string.password_reset_done))
                activity?.finish()
            }
        }
    }

    // Needs an attached activity; scoping to it is what shares one instance with the earlier
    // pages.
    override fun createViewModel() = obtainViewModel(VerifyCodeViewModel::class.java, activity!!)

    override fun getLayoutResId() = R.layout.fragment_new_password
}
