package com.zalvenix.bermi.mvvm.pages.notifications

import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.common2.ViewModelFactory
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification
import com.zalvenix.bermi.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContentNotificationsTest {

    @get:Rule
    val app = AppRule()

    /** Pages of 20 are appended as the list scrolls; pulling to refresh starts again at the newest. */
    @Test
    fun refreshReloadsTheFirstPage() {
        repeat(25) { app.state().addContentNotification(it + 1, "Video ${it + 1}", "Watch it") }
        val viewModel = ViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
            .create(NotificationsViewModel::class.java)
        var shown: List<BaseItem<*, *>> = emptyList()
        viewModel.getNotifications().observeForever { shown = it }
        val videoIds = { shown.map { (it.data as ContentNotification).videoId } }

        viewModel.loadNextPage()
        AppRule.waitFor("the first page") { shown.size == 20 }
        viewModel.loadNextPage()
        AppRule.waitFor("the second page") { shown.size == 25 }
        assertEquals((25 downTo 1).toList(), videoIds())

        app.state().addContentNotification(26, "Video 26", "Watch it")
        viewModel.showLoading()
        AppRule.waitFor("the newest notification on top") { videoIds().firstOrNull() == 26 }
        assertEquals((26 downTo 7).toList(), videoIds())
    }
}
