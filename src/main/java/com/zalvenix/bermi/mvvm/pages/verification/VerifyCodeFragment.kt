/*
 * Shows the verification code page by binding view model LiveData to the prompt, the resend line,
 * the code field state and navigation to the terms page. observeLayout wires the back icon, the
 * code watcher and the resend click to the view model. bindViewModelObservers registers every
 * observer before calling onVerificationSent, so the prompt, resend hint and reset code state it
 * posts reach this page. A back press also cancels the countdown.
 */
package com.zalvenix.bermi.mvvm.pages.verification

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zalvenix.bermi.R
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PageNavigator
import com.zalvenix.bermi.util.MediaUtils
import com.zalvenix.bermi.mvvm.pages.AppBarView
import kotlinx.android.synthetic.main.fragment_veriy_code.*

/**
 * verification code page
 */
class VerifyCodeFragment : BasePresenterFragment<PageNavigator, AppBarView, VerifyCodeViewModel>() {

    companion object {
        fun newInstance(bundle: Bundle?) = VerifyCodeFragment().apply {
            arguments = bundle
        }
    }

    /**
     * set pin entry edit text state
     */
    private fun setCodeState(state: Int) {
        // Maps view model states to codeView states: 0 stays 0, and 1 and 2 swap. Other values
        // leave the view unchanged.
        when (state) {
            0 -> codeView.setState(0)
            1 -> codeView.setState(2)
            2 -> codeView.setState(1)
        }
    }

    /**
     * set prompt
     */
    private fun setPrompt(promptHtml: String) {
        promptTextView.text = MediaUtils.fromHtml(promptHtml)
    }

    private fun showToast2(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun openNextScreen() {
        // Does nothing when there is no presenter.
        presenter?.switchPage(TermsFragmentFragment.newInstance(Bundle()))
    }

    override fun onBackPressed(): Boolean {
        // The countdown is cancelled whatever super returns, so the timer stops leaving the page.
        val res = super.onBackPressed()
        viewModel.cancelCountdown()
        return res
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        viewModel.verificationText.observe {
            // Events are consumed once, so a repeat delivery does not set the prompt again.
            it.getContentIfNotHandled()?.let(::setPrompt)
        }
        viewModel.resendHint.observe {
            // Countdown hints are plain "mm:ss" text; otherwise part of the hint is highlighted as
            // the resend button.
            if (it.isCountDown) {
                setResendText(it)
            } else {
                setHighlightedResendText(it)
            }
        }
        viewModel.nextPageLoadedMap.observe(::setCodeState)
        viewModel.resendText.observe {
            it.getContentIfNotHandled()?.let(::showToast2)
        }
        viewModel.finishLive.observe {
            if (it.getContentIfNotHandled() != null) {
                openNextScreen()
            }
        }

        // Must come after the observers. setCode("") posts code state 0, which clears the field
        // state.
        viewModel.onVerificationSent()
    }

    override fun createViewModel() = obtainViewModel(VerifyCodeViewModel::class.java, activity!!)

    /**
     * set count down
     */
    private fun setResendText(hint: VerifyCodeViewModel.ResendHint) {
        resendView.text = hint.hint
    }

    /**
     * set resend text - resend button
     */
    private fun setHighlightedResendText(hint: VerifyCodeViewModel.ResendHint) {
        val content = hint.hint
        val highlight = hint.highlight

        // context!! throws if the fragment is detached.
        val color = ContextCompat.getColor(context!!, R.color.primaryColorPink)
        val colorSpan = ForegroundColorSpan(color)
        val styleSpan = StyleSpan(Typeface.BOLD)
        val spannable = SpannableString(content)
        // For content "resend here" and highlight "here", start is 7 and end is 11.
        val startIndex = content.indexOf(highlight)
        val endIndex = startIndex + highlight.length

        // With exclusive bounds, text typed at either edge is not styled.
        spannable.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(styleSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        resendView.text = spannable
    }

    override fun observeLayout(layout: View) {
        super.observeLayout(layout)
        hostActivity?.getAppBar()?.apply {
            setBackEnabled(true)
            setLeftIconClickListener(BackClickListener(this@VerifyCodeFragment))
        }
        codeView.addTextChangedListener(CodeTextWatcher(this))
        resendView.setOnClickListener(ResendClickListener(this))
    }

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        hostActivity?.getAppBar()?.setTitleRes(R.string.check_your_inbox)
    }

    override fun getLayoutResId() = R.layout.fragment_veriy_code
}
