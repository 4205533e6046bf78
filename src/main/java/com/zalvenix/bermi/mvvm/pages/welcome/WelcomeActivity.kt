package com.zalvenix.bermi.mvvm.pages.welcome

import android.content.Intent
import android.os.Bundle
import com.zalvenix.bermi.R
import com.zalvenix.bermi.base.BaseActivity
import com.zalvenix.bermi.main.MainActivity

/**
 * The launcher and the target of every deep link. After the start-up fetch it opens MainActivity,
 * for a guest and a signed-in user alike, handing on the "deep_link_data" bundle (current_tab,
 * deeplink_requires_login, sequence_page, ARG_FIRST_VIDEO_ID, ARG_TARGET_INVITE_CODE...).
 */
class WelcomeActivity : BaseActivity<WelcomeViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun provideViewModel(): WelcomeViewModel? = createViewModel(WelcomeViewModel::class.java)

    override fun observeViewModel() {
        super.observeViewModel()
        observeData(requireViewModel().openMain) { event ->
            event.getContentIfNotHandled()?.let { openMain() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireViewModel().start()
    }

    private fun openMain() {
        val mainIntent = Intent(this, MainActivity::class.java)
        getDeepLinkData()?.let { mainIntent.putExtra("deep_link_data", it) }
        mainIntent.putExtra("DEEP_LINK_TRACKING_URL", intent.getStringExtra("DEEP_LINK_TRACKING_URL"))
        mainIntent.putExtra("IS_NOTIFICATION", intent.getBooleanExtra("IS_NOTIFICATION", false))
        startActivity(mainIntent)
        finish()
    }
}
