/*
 * Holds the state for the media tabs screen: the tab labels with one marked selected, the selected
 * tab id, and the tab strip background. A draft passed in at start picks the initial tab. Later
 * tab taps arrive as positions and are turned into ids 4 or 5, along with a tracking call and a
 * background colour.
 */
package com.zalvenix.bermi.mvvm.pages.media

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.R
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.mvvm.common.media.CameraDraft
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.model.IRepository

class MediaViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider,
) : BasePageViewModel(repository, resource, tracker, schedulerProvider) {

    /**
     * The tab list is wrapped in an Event so the screen builds its tabs from each posted list only
     * once.
     */
    private val tabs = MutableLiveData<Event<Array<Tab>>>()
    /**
     * Holds a tab id (4 or 5), never a position.
     */
    private val selectedTab = MutableLiveData<Int>()
    /**
     * Colour resource id, or 0 for no background.
     */
    private val tabBackground = MutableLiveData<Int>()

    // Tab ids: 4 is the media library, 5 is the video capture.
    private fun updateTabs(selectedTabId: Int) {
        // The order here fixes the positions: library is 0 and camera is 1, and onTabSelected
        // relies on that order. Only the tab whose id equals selectedTabId is marked selected.
        val tabs = arrayOf(
            Tab(resource.getString(R.string.media_library), isSelected = selectedTabId == 4),
            Tab(resource.getString(R.string.media_camera), isSelected = selectedTabId == 5),
        )
        postResult(this.tabs, tabs)
    }

    fun selectTabForDraft(draft: VideoDraft?) {
        // For example, a CameraDraft gives 5 and a TrimmerDraft gives 4. A null or other draft
        // keeps the last selection, or uses 5 if nothing was selected yet.
        val selectedTabId = when (draft) {
            is CameraDraft -> 5
            is TrimmerDraft -> 4
            else -> selectedTab.value ?: 5
        }
        updateTabs(selectedTabId)
        selectedTab.postOrSetValue(selectedTabId)
    }

    fun onTabSelected(position: Int) {
        // Positions outside 0 and 1 are treated as 1 by recursing once, so they end up on the
        // camera tab.
        when (position) {
            0 -> {
                tracker.trackClickLibraryTab()
                selectedTab.postOrSetValue(4)
                tabBackground.postOrSetValue(R.color.black)
            }
            1 -> {
                tracker.trackClickCameraTab()
                selectedTab.postOrSetValue(5)
                tabBackground.postOrSetValue(0)
            }
            else -> onTabSelected(1)
        }
    }

    fun getNextPageLoadedMap(): LiveData<Event<Array<Tab>>> = tabs
    fun getSelectedTab(): LiveData<Int> = selectedTab
    fun getTabBackground(): LiveData<Int> = tabBackground

    class Tab(
        val text: String, val isSelected: Boolean,
    ) {
        /**
         * Tabs are equal when both text and selection flag match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Tab) return false

            if (text != other.text) return false
            if (isSelected != other.isSelected) return false

            return true
        }

        override fun hashCode(): Int {
            var result = text.hashCode()
            result = 31 * result + if (isSelected) 1 else 0
            return result
        }

        override fun toString(): String {
            return "Tab(text=$text, isSelected=$isSelected)"
        }

    }
}
