package com.zalvenix.bermi.mvvm.pages.verification

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.zalvenix.bermi.R
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PageNavigator
import com.zalvenix.bermi.core.adapters.TextWatcherAdapter
import com.zalvenix.bermi.mvvm.pages.AppBarView
import kotlinx.android.synthetic.main.fragment_forget_password.*

/**
 * forgot password page - the e-mail the recovery code goes to; once the code is sent the
 * verification page opens. Shares VerifyCodeViewModel with the next pages through the activity.
 */
class ForgetPasswordFragment : BasePresenterFragment<PageNavigator, AppBarView, VerifyCodeViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) = ForgetPasswordFragment().apply {
            arguments = bundle
        }
    }

    /**
     * puts back the e-mail typed before (when the user comes back from the code page)
     */
    private fun fillEmail(email: String) {
        val text = emailView.editText
        if (text.toString() != email) {
            text.replace(0, text.length, email)
        }
    }

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        hostActivity?.getAppBar()?.apply {
            setTitleRes(R.string.forget_password_title)
            setBackEnabled(true)
            setLeftIconClickListener { goBack() }
        }
        emailView.setEmailInputType()
        emailView.setInputListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                emailView.setErrorText(null)
                viewModel.setEmail(s.toString())
            }
        })
        actionButton.setOnClickListener { viewModel.sendCodeToEmail() }
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        viewModel.emailErrorLive.observe {
            it.getContentIfNotHandled()?.let(emailView::setErrorText)
        }
        viewModel.emailField.observe {
            it.getContentIfNotHandled()?.let(::fillEmail)
        }
        // The code went out: the next page asks for it.
        viewModel.resendTrigger.observe {
            if (it.getContentIfNotHandled() != null) {
                presenter?.switchPage(VerifyCodeFragment.newInstance(Bundle()))
            }
        }
        viewModel.syncEmailField()
    }

    override fun createViewModel() = obtainViewModel(VerifyCodeViewModel::class.java, activity!!)

    override fun getLayoutResId() = R.layout.fragment_forget_password
}
