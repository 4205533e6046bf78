/*
 * Runs the notifications screen: a tabbed ViewPager, an announcement image, a content-notification
 * card and a no-network view that is inflated only when needed, all driven by
 * NotificationViewModel. Its overrides of the base fragment's hooks attach the pager and tabs,
 * wire the app bar fade and debounced clicks, ask the view model to load content, and subscribe to
 * its LiveData. Clicks only ask the view model to emit events. The matching observers take each
 * Event once through getContentIfNotHandled and turn its bundle into an activity launch.
 */
package com.zalvenix.bermi.mvvm.pages.notification

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.view.BermiSimpleDraweeView
import com.zalvenix.bermi.common.view.NoNetworkView
import com.zalvenix.bermi.base.BaseNestedPresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.common.collections.launchActivity
import com.zalvenix.bermi.common.collections.setDebouncedClickListener
import com.zalvenix.bermi.main.MainActivity
import com.zalvenix.bermi.mvvm.common.views.ContentNotificationView
import com.zalvenix.bermi.mvvm.pages.AppBarActivity
import com.zalvenix.bermi.mvvm.pages.notifications.ContentNotificationFragment
import com.zalvenix.bermi.profile.ProfileActivity
import com.zalvenix.bermi.rewards.RewardsActivity
import com.zalvenix.bermi.video.BermiVideoActivity
import com.zalvenix.bermi.webactivities.BuddyActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import kotlin.math.abs

class NotificationFragment :
    BaseNestedPresenterFragment<PermissionRequester, PermissionRequester, NotificationViewModel>(),
    MainActivity.MainActivityCallbacks {
    /**
     * Built on first use in onViewReady. context!! throws if the fragment is not attached at that
     * moment, and the same adapter instance is kept for the fragment's whole life, even across
     * rebuilt views.
     */
    private val pagerAdaptor by lazy { NotificationPagerAdapter(context!!, childFragmentManager) }

    /**
     * Stays null until setNoNetworkVisible(true) first inflates the stub, and becomes null again
     * in onDestroyView.
     */
    private var noNetworkView: NoNetworkView? = null

    companion object {
        /**
         * The bundle becomes the fragment arguments. A true LOAD_PAGE boolean in it makes
         * bindViewModelObservers call loadPage.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): NotificationFragment {
            return NotificationFragment().apply { arguments = bundle }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_notification


    override fun createViewModel() = obtainViewModel(NotificationViewModel::class.java)

    override fun onViewReady(root: View) {
        super.onViewReady(root)
        requireView().findViewById<ViewPager>(ViewIds.viewPager).apply {
            adapter = pagerAdaptor
        }
        // TabLayout builds its tabs from the pager's adapter, so the adapter has to be set on the
        // pager before this call.
        requireView().findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.viewPager))
    }

    override fun onListenersReady() {

    }

    private fun updateNotificationBarAlpha(verticalOffset: Int, totalScrollRange: Int) {
        // Gives how far the bar has collapsed, as a fraction. verticalOffset runs from 0 down to
        // -totalScrollRange, so an offset of -150 with a range of 300 gives 0.5 and alpha 0.5.
        // Fully expanded gives alpha 1, and fully collapsed gives alpha 0. A zero range makes the
        // division 0f/0, which is NaN.
        val persent = abs(verticalOffset).toFloat() / abs(totalScrollRange)
        requireView().findViewById<LinearLayout>(ViewIds.notificationBarLayout).alpha = 1 - persent
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and only its visibility
     * is toggled after that. Hiding the view before any inflation does nothing.
     */
    private fun setNoNetworkVisible(visible: Boolean) {
        if (visible) {
            if (noNetworkView == null) {
                noNetworkView = requireView().findViewById<ViewStub>(ViewIds.noNetworkViewStub).inflate() as NoNetworkView
                // Taps on the no-network view go to EmptyClickHandler, so they start no action
                // here.
                noNetworkView!!.setDebouncedClickListener(
                    EmptyClickHandler
                )
            }
            noNetworkView!!.visibility = View.VISIBLE
        } else
            noNetworkView?.visibility = View.GONE
    }

    override fun onViewsReady() {
        requireViewModel().ensureContentLoaded()
    }

    override fun observeLayout(layout: View) {
        super.observeLayout(layout)

        // abs makes the offset's sign irrelevant, and the fade is recomputed on every offset
        // change.
        requireView().findViewById<AppBarLayout>(ViewIds.appBarLayout).addOnOffsetChangedListener(
            object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    updateNotificationBarAlpha(verticalOffset, appBarLayout.totalScrollRange)
                }
            })

        requireView().findViewById<ContentNotificationView>(ViewIds.contentNotificationView).apply {
            // The view model answers with an action event, and the getActionEvents observer below
            // turns it into an AppBarActivity launch.
            setDebouncedClickListener {
                requireViewModel().emitActionEvent()
            }
        }
        requireView().findViewById<BermiSimpleDraweeView>(ViewIds.announcementNotificationView).apply {
            setDebouncedClickListener {
                requireViewModel().openAnnouncementDeeplink()
            }
        }
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        observe(requireViewModel().getAnnouncement()) {
            // An empty URL hides the image and returns before loadImage, so no load is attempted.
            if (it.imageUrl.isEmpty()) {
                requireView().findViewById<BermiSimpleDraweeView>(ViewIds.announcementNotificationView).visibility =
                    View.GONE
                return@observe
            }
            requireView().findViewById<BermiSimpleDraweeView>(ViewIds.announcementNotificationView).visibility =
                View.VISIBLE
            requireView().findViewById<BermiSimpleDraweeView>(ViewIds.announcementNotificationView).loadImage(
                it.imageUrl, null
            )
        }

        observe(requireViewModel().getContentNotification()) {
            requireView().findViewById<ContentNotificationView>(ViewIds.contentNotificationView).bind(
                it
            )
        }

        // Each event is handled at most once. A null toBundle result skips the launch without any
        // error.
        observe(requireViewModel().getBuddyBonusEvents()) { event ->
            event.getContentIfNotHandled()?.let {
                it.toBundle()?.let {
                    launchActivity(BuddyActivity::class.java, it)
                }
            }
        }
        observe(requireViewModel().getWelcomeEvents()) { event ->
            event.getContentIfNotHandled()?.let {
                it.toBundle()?.let {
                    launchActivity(RewardsActivity::class.java, it)
                }
            }
        }
        observe(requireViewModel().getFollowEvents()) { event ->
            event.getContentIfNotHandled()?.let {
                it.toBundle()?.let {
                    launchActivity(ProfileActivity::class.java, it)
                }
            }
        }
        observe(requireViewModel().getVideoEvents()) { event ->
            event.getContentIfNotHandled()?.let {
                it.toBundle()?.let {
                    // Video events and comment events open the same activity. They differ only in
                    // this EXTRA_PAGE value: 1 here and 0 for comments.
                    it.putInt("com.zalvenix.bermi.Activity.EXTRA_PAGE", 1)
                    launchActivity(BermiVideoActivity::class.java, it)
                }
            }
        }

        observe(requireViewModel().getCommentEvents()) { event ->
            event.getContentIfNotHandled()?.let {
                it.toBundle()?.let {
                    it.putInt("com.zalvenix.bermi.Activity.EXTRA_PAGE", 0)
                    launchActivity(BermiVideoActivity::class.java, it)
                }
            }
        }

        observe(requireViewModel().getActionEvents()) { event ->
            event.getContentIfNotHandled()?.let {
                it.toBundle()?.let {
                    // This launch builds its Intent by hand because EXTRA_PAGE here holds the
                    // ContentNotificationFragment class as a Serializable extra, not an int.
                    val intent = Intent(context, AppBarActivity::class.java)
                    intent.putExtras(it)
                    intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", ContentNotificationFragment::class.java)
                    startActivity(intent)
                }
            }
        }

        // Each deeplink string is handed once to DeepLinkHandler through ToastMessageHandler.
        observe(requireViewModel().deeplinkEvents, ToastMessageHandler)

        // A true loading state shows the no-network view, and false hides it.
        observe(requireViewModel().getLoadingState()) {
            setNoNetworkVisible(it)
        }

        // getBoolean returns false when the key is absent, so loadPage runs only when newInstance
        // was given LOAD_PAGE set to true.
        arguments?.let {
            if (it.getBoolean("LOAD_PAGE")) {
                requireViewModel().loadPage()
            }
        }
    }

    override fun resumeChildFragments() {
    }

    override fun pauseChildFragments() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this reset, a later view would reuse a NoNetworkView from the old hierarchy
        // instead of inflating its own stub.
        noNetworkView = null
    }
}
