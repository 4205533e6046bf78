/*
 * Shows the signed-in account's name and two entries: one opens SettingActivity, the other opens
 * WebViewActivity on the privacy policy. Each tap records an EventTracker event before it starts
 * the activity. The name is read from UserSession in onResume rather than when the view is
 * created. With no user signed in, the name stays blank.
 */
package com.zalvenix.bermi.mvvm.pages.contacts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.EventTracker
import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.mvvm.pages.AppBarView
import com.zalvenix.bermi.setting.SettingActivity
import com.zalvenix.bermi.webactivities.WebViewActivity
import kotlinx.android.synthetic.main.fragment_settings.*

/**
 * The account page of a signed-in user (AppBarActivity page, opened from the profile): who is
 * signed in, the settings page and the privacy policy.
 */
class SettingsFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) = SettingsFragment().apply {
            arguments = bundle
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppBarView)?.getAppBar()
            ?.setTitleRes(R.string.account)
            ?.setBackEnabled(true)
            ?.setLeftIconClickListener { activity?.onBackPressed() }

        // setting and term_privacy are the fragment_settings views, reached through Kotlin
        // synthetic properties.
        setting.setOnClickListener {
            EventTracker.trackClickAccountSetting(context)
            startActivity(Intent(context, SettingActivity::class.java))
        }
        term_privacy.setOnClickListener {
            EventTracker.trackClickAccountPrivacy(context)
            // The web page's URL and title go in a nested bundle under the BUNDLE extra, not as
            // top-level extras.
            val page = Bundle()
            page.putString("url", getString(R.string.privacy_url))
            page.putString("TITLE", getString(R.string.term_privacy_policy))
            startActivity(Intent(context, WebViewActivity::class.java)
                .putExtra("com.zalvenix.bermi.Activity.BUNDLE", page))
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on return, since the settings page may have signed the user out.
        val user = UserSession.getInstance().user
        // Signed in, the title is the user name, or emailName when the user name is null; signed
        // out, it is an empty string.
        accountTitleView.text = if (UserSession.getInstance().isLoggedIn) user.getUserName() ?: user.emailName else ""
    }
}
