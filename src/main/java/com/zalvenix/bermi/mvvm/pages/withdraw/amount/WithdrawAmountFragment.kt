/*
 * Feeds each edit of the amount to the shared WithdrawViewModel and shows the balance, fiat and
 * minimum texts it sends back through LiveData. It also embeds the address page as a child
 * fragment. The activity's Withdraw button reads the same view model.
 */
package com.zalvenix.bermi.mvvm.pages.withdraw.amount

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.mvvm.pages.withdraw.WithdrawViewModel
import com.zalvenix.bermi.mvvm.pages.withdraw.iostaddress.IostAddressFragment

/**
 * Amount page of the IOST withdraw: balance, the amount to withdraw with its USD value, the
 * minimum, and the address page below it.
 */
class WithdrawAmountFragment : BasePresenterFragment<PermissionRequester, PermissionRequester, WithdrawViewModel>() {

    override fun getLayoutResId(): Int = R.layout.fragment_withdraw_amount

    /**
     * Scoped to the activity, so the amount typed here outlives this page when the summary page
     * replaces it.
     */
    override fun createViewModel(): WithdrawViewModel = obtainViewModel(WithdrawViewModel::class.java, requireActivity())

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        // The child manager restores the address fragment on re-creation, so it is added only when
        // the container is empty. Replacing it every time would discard the restored one.
        if (childFragmentManager.findFragmentById(ViewIds.container) == null) {
            childFragmentManager.beginTransaction()
                .replace(ViewIds.container, IostAddressFragment.newInstance())
                .commit()
        }
    }

    override fun observeLayout(layout: View) {
        super.observeLayout(layout)
        val amountInput = layout.findViewById<EditText>(ViewIds.amountInput)
        amountInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val typed = s?.toString().orEmpty()
                // The view model clamps the amount to the balance; its text replaces what was typed.
                val accepted = requireViewModel().onAmountChanged(typed)
                // setText fires afterTextChanged again with the accepted text. For example, if
                // "150" comes back as "100", the field shows 100 with the cursor at its end, and
                // the nested call stops if the view model returns "100" unchanged. An empty answer
                // leaves the typed text in place.
                if (accepted.isNotEmpty() && accepted != typed) {
                    amountInput.setText(accepted)
                    amountInput.setSelection(accepted.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        val viewModel = requireViewModel()
        observe(viewModel.balanceText2) { requireView().findViewById<TextView>(ViewIds.avalBalanceView).text = it }
        observe(viewModel.fiatText) { requireView().findViewById<TextView>(ViewIds.equivFiatAmountView).text = it }
        observe(viewModel.minWithdrawText2) { requireView().findViewById<TextView>(ViewIds.minWithdrawalView).text = it }
    }

    companion object {
        fun newInstance() = WithdrawAmountFragment()
    }
}
