/*
 * Shows the following feed inside the trending page and toggles a "no following" placeholder as
 * the page state changes. A login event only sets a flag; the next onViewsReady then calls
 * release(). The invite button is wired after the view exists. The factory nests the caller's
 * bundle under ARG_VIDEO_BUNDLE, and createInitialFragment unwraps it for VideoFragment.
 */
package com.zalvenix.bermi.video.trending

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.BaseFragment
import com.zalvenix.bermi.common.state.EnabledFlag
import com.zalvenix.bermi.video.VideoFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowingFragment : TrendingFragment() {

    override fun onPageReady() {
        super.onPageReady()
        // The placeholder is hidden after the base class has finished its page-ready work.
        requireView().findViewById<View>(ViewIds.noFollowingView).visibility= View.GONE
    }

    /**
     * Set by onLoginEvent and cleared by the next onViewsReady, so release() runs once per pending
     * login and only after the views exist.
     */
    private var loginPending=false
    override fun onViewsReady() {
        super.onViewsReady()
        if (loginPending) {
            release()
            loginPending = false
        }
    }

    override fun onStateChanged(enabled:Boolean){
        setNoFollowingVisible(enabled)
    }
    fun setNoFollowingVisible(visible:Boolean){
        // The override above delegates here, so calling super directly keeps the base handling
        // without recursing into this method.
        super.onStateChanged(visible)
        requireView().
                findViewById<View>(ViewIds.noFollowingView).visibility=if (visible)
                     View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(e: EnabledFlag) {
        loginPending=true
    }

    override fun afterViewCreated() {
        super.afterViewCreated()
        requireView().findViewById<Button>(ViewIds.inviteContactsButton).setOnClickListener(InviteClickListener(this))
    }

    /**
     * If arguments exist but hold no ARG_VIDEO_BUNDLE, the safe call skips apply and newInstance
     * receives null. With no arguments, a new empty Bundle gets the model key.
     */
    override fun createInitialFragment(bundle: Bundle?): BaseFragment<*> =
        VideoFragment.newInstance(
                (if (arguments != null) arguments?.getBundle("ARG_VIDEO_BUNDLE") else Bundle())
                        ?.apply {
                            // video model of the following feed
                            putInt("ARG_VIDEO_MODEL", 6)
                        }

        )

    override fun getLayoutResId()= R.layout.fragment_following

    companion object FACTORY {
        @JvmStatic
        fun newInstanceWithBundle(argsForVideoFragment: Bundle) =
                FollowingFragment().apply {
                    // This wrapper is unwrapped again in createInitialFragment.
                    arguments = Bundle().apply {
                        putBundle("ARG_VIDEO_BUNDLE",argsForVideoFragment)
                    }
                }
    }

}
