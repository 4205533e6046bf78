/*
 * Shows the wallet-address step of the withdrawal flow and binds its input field to
 * WithdrawViewModel. Each resume switches the view model to step 0 through selectIostMode. Every
 * edit of the field goes to onAddressChanged, and the address LiveData is written back to the
 * field only when it differs, so the two directions stop triggering each other. Once the view is
 * ready, two text views become tappable links: one opens a store listing, the other the guidelines
 * URL through an ACTION_VIEW intent.
 */
package com.zalvenix.bermi.mvvm.pages.withdraw.iostaddress

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.zalvenix.bermi.R
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.util.FragmentUtils
import com.zalvenix.bermi.mvvm.pages.withdraw.WithdrawViewModel
import kotlinx.android.synthetic.main.fragment_iost_address.*

class IostAddressFragment : BasePresenterFragment<PermissionRequester, PermissionRequester, WithdrawViewModel>() {

    companion object {
        fun newInstance(): IostAddressFragment {
            return IostAddressFragment()
        }
    }

    // The host activity is passed as the owner when obtaining the view model, not this fragment.
    override fun createViewModel(): WithdrawViewModel = obtainViewModel(WithdrawViewModel::class.java, requireActivity())

    override fun getLayoutResId(): Int {
        return R.layout.fragment_iost_address
    }

    private fun setupWalletLink() {
        val str = resources.getString(R.string.huobi_wallet)
        val str2 = resources.getString(R.string.mytokens_withdraw_get_iost_wallet, str)
        // Tapping the linked wallet name opens the store page whose id comes from a string
        // resource.
        val playStoreLinkSpan = object : ClickableSpan() {

            override fun onClick(widget: View) {

                val context = requireContext()

                val link = resources.getString(R.string.huobi_wallet_play_store_id)

                FragmentUtils.openInPlayStore(context, link)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(requireContext(), R.color.walletBlueDarker)
                ds.isUnderlineText = true
            }
        }
        // The span covers only the place where the wallet name appears inside the formatted
        // sentence, e.g. a name at index 4 with length 6 spans 4 to 10.
        val indexOf = str2.indexOf(str)
        val spannableString = SpannableString(str2)
        spannableString.setSpan(playStoreLinkSpan, indexOf, str.length + indexOf, 33)
        val findViewById = walletLinkView
        findViewById.text = spannableString
        findViewById.movementMethod = LinkMovementMethod.getInstance()
        // LinkMovementMethod makes the span react to taps, and a zero highlight colour hides the
        // tap highlight.
        findViewById.highlightColor = 0
    }

    private fun setupGuidelinesLink() {
        val str = resources.getString(R.string.mytokens_withdraw_iost_wallet_guidelines_link)
        val guidelinesLinkSpan = object : ClickableSpan() {

            override fun onClick(widget: View) {
                openGuidelines()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(requireContext(), R.color.walletBlueDarker)
                ds.isUnderlineText = true
            }
        }
        val spannableString = SpannableString(str)
        // Here the whole string is the link, from 0 to its length.
        spannableString.setSpan(guidelinesLinkSpan, 0, str.length, 33)
        val guidelinesLinkTextview = walletGuidelinesLinkView
        guidelinesLinkTextview.text = spannableString
        guidelinesLinkTextview.movementMethod = LinkMovementMethod.getInstance()
        guidelinesLinkTextview.highlightColor = 0
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this page sets clicks back to requesting a
        // summary.
        requireViewModel().selectIostMode()
    }

    private fun openGuidelines() {
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse(resources.getString(R.string.iost_guidelines_url))
        startActivity(intent)
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()

        observe(requireViewModel().iostAddress2) {

            val existingValue = addressInput.text.toString()

            val newValue = it

            // setText fires the TextWatcher below, which calls onAddressChanged and posts the
            // value again; this equality check ends that round trip and keeps the cursor from
            // being reset on each keystroke.
            if (existingValue != newValue) {

                addressInput.setText(newValue)
            }
        }
    }

    override fun observeLayout(layout: View) {
        super.observeLayout(layout)

        addressInput.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence is passed as an empty string, which keeps canWithdraw false.
                requireViewModel().onAddressChanged(s?.toString().orEmpty())
            }
        })
    }


    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        // Done after the view is ready because both setups write to views from this layout.
        setupWalletLink()
        setupGuidelinesLink()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
