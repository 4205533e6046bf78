/*
 * Runs the content notifications page end to end: seeded notifications, the Notifications tab's
 * content strip, then the page's list. videoIds reads the video ids of the list's content rows,
 * newest first. Each wait polls it as new pages arrive or a refresh replaces them.
 */
package com.zalvenix.bermi.mvvm.pages.notifications

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.common.view.MainTabLayout
import com.zalvenix.bermi.mvvm.common.views.ContentNotificationView
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification
import com.zalvenix.bermi.mvvm.pages.AppBarActivity
import com.zalvenix.bermi.mvvm.pages.notification.NotificationFragment
import com.zalvenix.bermi.mvvm.pages.search.SearchTest
import com.zalvenix.bermi.testing.AppRule
import com.zalvenix.bermi.video.list.CategoryGridTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The content notifications page, reached from the app's start: Notifications tab → its content strip. */
@RunWith(RobolectricTestRunner::class)
class ContentNotificationsTest {

    @get:Rule
    val app = AppRule()

    /**
     * Pages of 20 are appended as the list scrolls; pulling to refresh starts again at the newest;
     * a row opens the player on its video.
     */
    @Test
    fun stripOpensThePageWhichPagesRefreshesAndOpensAVideo() {
        app.seed()
        // Ids 2 to 25; together with the seed's own, the list holds 25, which the checks below
        // count on.
        repeat(24) { app.state().addContentNotification(it + 2, "Video ${it + 2}", "Watch it") }
        app.signIn("maya@example.com", "secret1")
        val main = CategoryGridTest.launchOn(MainTabLayout.TabType.NOTIFICATION)
        AppRule.waitFor("the content strip") { CategoryGridTest.find(main.supportFragmentManager, NotificationFragment::class.java) != null }
        CategoryGridTest.find(main.supportFragmentManager, NotificationFragment::class.java).requireView()
            .findViewById<ContentNotificationView>(ViewIds.contentNotificationView).performClick()
        val page = AppRule.next(main) as AppBarActivity
        val fragment = CategoryGridTest.find(page.supportFragmentManager, ContentNotificationFragment::class.java)
        val list = fragment.requireView().findViewById<RecyclerView>(ViewIds.listView)
        val videoIds = {
            val adapter = list.adapter as ItemAdapter
            (0 until adapter.size()).mapNotNull { (adapter.getItemAt(it).data as? ContentNotification)?.videoId }
        }

        AppRule.waitFor("the first page") { videoIds().size == 20 }
        // The returned row is not used; the call lays the list out at a fixed size so the scroll
        // below has room to move.
        SearchTest.row(list, 0)
        list.scrollBy(0, 100_000)
        // 20 from the first page plus the last 5.
        AppRule.waitFor("the second page") { videoIds().size == 25 }
        assertEquals((25 downTo 1).toList(), videoIds())

        app.state().addContentNotification(26, "Video 26", "Watch it")
        // Calls the swipe layout's refresh listener, held in its mListener field, as a pull
        // gesture would; the fragment's root view is that layout.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(fragment.requireView() as SwipeRefreshLayout, "mListener").onRefresh()
        AppRule.waitFor("the newest notification on top") { videoIds().firstOrNull() == 26 }
        // A refresh starts again with only one page of 20, so the ids run from 26 down to 7.
        assertEquals((26 downTo 7).toList(), videoIds())

        SearchTest.row(list, 1).performClick()
        AppRule.waitFor("the player opened") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val player = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // After the refresh, row 1 is id 25, the video the player is asked to show.
        assertEquals(25, player.getBundleExtra("com.zalvenix.bermi.Activity.BUNDLE")!!.getInt("ARG_SPECIFIC_VIDEO_ID"))
    }
}
