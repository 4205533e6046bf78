/*
 * Checks announcements two ways: end to end, an announcement added to the server state appears as
 * a dialog fragment over the main screen and its action button follows its deep link, and as a
 * unit, Announcement.shouldDisplay's frequency rule is called directly.
 */
package com.zalvenix.bermi.mvvm.pages.announcement

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.view.MainTabLayout
import com.zalvenix.bermi.mvvm.model.schema.Announcement
import com.zalvenix.bermi.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnnouncementTest {

    @get:Rule
    val app = AppRule()

    /**
     * An announcement marked open-at-start shows over the main screen when the app starts; its
     * action button follows its deep link (here the notification centre tab) and closes it.
     */
    @Test
    fun showsAtStartAndFollowsItsLink() {
        app.seed()
        // Marked open_at_start with frequency 0, so it is due on this start.
        app.state().announcements.add(mapOf("announcement_id" to "a1", "open_at_start" to true, "frequency" to 0,
            "title" to "Big news", "message" to "Double rewards today", "action_message" to "See them",
            "action_deeplink" to "bermi://open/gotonotificationcenter"))
        app.signIn("maya@example.com", "secret1")

        val main = AppRule.launch() as FragmentActivity
        // The dialog is looked up afresh on each call because it is added and removed
        // asynchronously; null once it is gone.
        val dialog = { main.supportFragmentManager.fragments.filterIsInstance<AnnouncementDialogFragment>().firstOrNull() }
        AppRule.waitFor("the announcement") { dialog()?.view != null }
        val view = dialog()!!.requireView()
        assertEquals("Big news", view.findViewById<TextView>(ViewIds.title).text.toString())
        assertEquals("Double rewards today", view.findViewById<TextView>(ViewIds.subtitle).text.toString())

        // The button follows the gotonotificationcenter link, moving the tabs to Notifications,
        // and then the dialog is removed.
        view.findViewById<Button>(ViewIds.actionButton).performClick()
        val tabs = AppRule.tabs(main)
        AppRule.waitFor("the notification centre tab") { tabs.currentTab == MainTabLayout.TabType.NOTIFICATION }
        AppRule.waitFor("the announcement closed") { dialog() == null }
    }

    /** Shown just now with a 30-day frequency, the same announcement waits; another one shows. */
    @Test
    fun aLongFrequencyWaits() {
        // 30 * 24 * 3600 = 2,592,000 seconds of frequency, far longer than the moment between the
        // two calls.
        val announcement = Announcement("a1", frequency = 30 * 24 * 3600)
        assertFalse(announcement.shouldDisplay("a1", System.currentTimeMillis()))
        assertTrue(announcement.shouldDisplay("a0", System.currentTimeMillis()))
    }
}
