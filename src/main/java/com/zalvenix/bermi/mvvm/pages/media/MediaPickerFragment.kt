/*
 * Hosts a two-tab media screen whose tabs switch between a video-mode photo picker page and a
 * video capture page. MediaViewModel supplies the tab list, the selected tab id and the tab strip
 * background as LiveData, and this fragment observes them to build tabs and swap pages. Taps on
 * tabs go back to the view model by position, and it answers with a tab id. The tab strip can be
 * slid out of view by its own height.
 */
package com.zalvenix.bermi.mvvm.pages.media

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bilibili.boxing.BoxingMediaLoader
import com.zalvenix.bermi.R
import com.zalvenix.bermi.base.BaseFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.util.AnimationUtils.animateTranslationY
import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.pages.videocapture.VideoCaptureFragment
import com.zalvenix.bermi.photopicker.PhotoPickerFragment
import com.zalvenix.bermi.photopicker.VideoThumbnailLoader
import com.bilibili.boxing.model.config.BoxingConfig
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_media.*

internal class MediaPickerFragment : BaseFragment<PermissionRequester, PermissionRequester, MediaViewModel>(), MediaTabsView {

    // Set in onCreate, and used as the downward offset that hides the tab strip.
    private var tabHeight: Float = 0f
    // Video-mode picker config applied to each photo picker page this fragment creates.
    private val boxingConfig = BoxingConfig(BoxingConfig.Mode.VIDEO)


    // Each call builds a new page from this fragment's arguments, so switching tabs never reuses
    // an earlier page instance.
    private fun createVideoFragment(): Fragment = VideoCaptureFragment.newInstance(arguments)

    private fun createPhotoFragment(): Fragment = PhotoPickerFragment.newInstance(arguments)
        .apply { setPickerConfig(boxingConfig) }

    // Tab ids: 4 is the media library, 5 is the video capture.
    private fun showTabContent(selectedTab: Int) {
        // Only ids 4 and 5 map to a page; any other id leaves the current page in place.
        val fragment = when (selectedTab) {
            4 -> createPhotoFragment()
            5 -> createVideoFragment()
            else -> null
        }
        if (fragment != null) {
            switchPage(
                fragment,
                false
            )
        }
    }

    override fun getLayoutResId() = R.layout.fragment_media

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers VideoThumbnailLoader with the BoxingMediaLoader instance each time this
        // fragment is created.
        BoxingMediaLoader.getInstance().init(VideoThumbnailLoader())
        // Pixel size as a Float because it is used directly as a translationY target.
        tabHeight = resources.getDimensionPixelSize(R.dimen.media_tab_height).toFloat()
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()

        // addTabs appends to the strip, so the tab list is added only when the Event still yields
        // its content.
        observe(requireViewModel().getNextPageLoadedMap()) { nextPageLoaded ->
            nextPageLoaded.getContentIfNotHandled()
                ?.let { tabs ->
                    addTabs(tabs)
                }
        }

        observe(requireViewModel().getSelectedTab()) {
            showTabContent(it)
        }

        // The value is a resource id; the camera tab sends 0, which clears the background.
        observe(requireViewModel().getTabBackground()) {
            tabLayout.setBackgroundResource(it)
        }

        (arguments?.getParcelable<VideoDraft>("ARG_VIDEO_DRAFT")).let {
            // The let runs even when no draft was passed, so the view model gets null and falls
            // back to the last or default tab.
            requireViewModel().selectTabForDraft(it)
        }
    }

    override fun observeLayout(layout: View) {
        super.observeLayout(layout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Sends the tab position (0 or 1), not a tab id; the view model maps it to 4 or 5.
                requireViewModel().onTabSelected(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Reselecting the current tab does nothing, so its page is not rebuilt.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // activity!! throws if the fragment is not attached when the view model is first requested.
    override fun createViewModel() = obtainViewModel(MediaViewModel::class.java, activity!!)
    override fun hasBackHandlingChildFragment() = R.id.fragmentContainer


    // Translation 0 restores the strip, and tabHeight pushes it down by its full height; both
    // animate over 300 ms.
    override fun setTabVisible(isVisible: Boolean) {
        if (isVisible) {
            animateTranslationY(tabLayout, toY = 0f, duration = 300L)
        } else {
            animateTranslationY(tabLayout, toY = tabHeight, duration = 300L)
        }
    }


    private fun addTabs(tabs: Array<MediaViewModel.Tab>) {
        // Tabs are added in array order, so index 0 (library) and index 1 (camera) become the
        // positions that onTabSelected expects.
        tabs.forEach { tabItem ->
            val tab = tabLayout
                .newTab()
                .also { it.setText(tabItem.text) }
            tabLayout.addTab(tab, tabItem.isSelected)
        }
    }

    companion object Factory {
        /**
         * The bundle becomes this fragment's arguments and is handed on unchanged to each child
         * page.
         */
        fun newInstance(bundle: Bundle?) = MediaPickerFragment()
            .also { it.arguments = bundle }
    }
}
