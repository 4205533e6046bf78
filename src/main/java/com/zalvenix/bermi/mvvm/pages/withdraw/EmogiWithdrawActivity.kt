package com.zalvenix.bermi.mvvm.pages.withdraw

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.SingleFragmentActivity2
import com.zalvenix.bermi.mvvm.pages.withdraw.amount.WithdrawAmountFragment
import com.zalvenix.bermi.mvvm.pages.withdraw.summary.WithdrawSummaryFragment
import com.zalvenix.bermi.retrofit.schema.RewardStatus
import com.zalvenix.bermi.withdraw.WithdrawActivity

/**
 * IOST (emogi) withdraw: the amount page (with the address page inside it), then the summary page.
 * The Withdraw button belongs to the activity; the shared WithdrawViewModel decides by its step
 * whether a click asks for a summary or submits it. Started with ARG_REWARD_STATUS.
 */
class EmogiWithdrawActivity : SingleFragmentActivity2<WithdrawViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_emogi_withdraw

    override fun hasBackHandlingFragment(): Int = R.id.withdrawFrag

    override fun getRootFragment(): Fragment = WithdrawAmountFragment.newInstance()

    override fun provideViewModel(): WithdrawViewModel = createViewModel(WithdrawViewModel::class.java)

    override fun setupViews() {
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = requireViewModel()
        viewModel.onRewardStatus(intent.getParcelableExtra<RewardStatus>(ARG_REWARD_STATUS))

        val withdrawButton = findViewById<Button>(ViewIds.nextButton)
        withdrawButton.setOnClickListener { viewModel.onWithdrawClicked() }
        observeData(viewModel.canWithdraw2) { withdrawButton.isEnabled = it }
        observeData(viewModel.loading2) {
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        }
        observeData(viewModel.navigateEvent2) { event ->
            event.getContentIfNotHandled()?.let { switchPage(WithdrawSummaryFragment.newInstance(), true) }
        }
        // A done withdrawal leaves for the result page of the withdraw screens.
        observeData(viewModel.withdrawDoneEvent2) { event ->
            event.getContentIfNotHandled()?.let {
                startActivity(Intent(this, WithdrawActivity::class.java).putExtra("EXTRA_PAGE", 3))
                finish()
            }
        }
    }

    override fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    companion object {
        const val ARG_REWARD_STATUS = "ARG_REWARD_STATUS"
    }
}
