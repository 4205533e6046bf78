package com.zalvenix.bermi.mvvm.pages.notification

import android.graphics.Rect
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.common.view.MainTabLayout
import com.zalvenix.bermi.mvvm.pages.notification.first.NotificationListFragment
import com.zalvenix.bermi.mvvm.pages.search.SearchTest
import com.zalvenix.bermi.retrofit.schema.NotificationType
import com.zalvenix.bermi.testing.AppRule
import com.zalvenix.bermi.video.BermiVideoActivity
import com.zalvenix.bermi.video.VideoFragment
import com.zalvenix.bermi.video.VideoModelAdapter
import com.zalvenix.bermi.video.list.CategoryGridTest
import com.zalvenix.bermi.video.trending.TrendingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant

/**
 * Job 15 from the app's start: MainActivity's Notifications tab (NotificationFragment), its All
 * list merged and grouped by date, follow back from a row, and rows opening their screens.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationCentreTest {

    @get:Rule
    val app = AppRule()

    /**
     * The seed without challenges: a completed one makes the home tab add its own "unclaimed
     * challenge" note to the system list whenever its status arrives, before or after the list.
     */
    private fun seedWithoutChallenges() {
        app.seed()
        synchronized(app.state()) { app.state().challenges.clear() }
    }

    private fun daysAgo(days: Long) = stubserver.State.FMT.format(Instant.now().minus(Duration.ofDays(days)))

    /** Opens the app and its Notifications tab; returns the All list once it shows notifications. */
    private fun openAll(count: Int): RecyclerView {
        val main = CategoryGridTest.launchOn(MainTabLayout.TabType.NOTIFICATION)
        AppRule.waitFor("the All list") { CategoryGridTest.find(main.supportFragmentManager, NotificationListFragment::class.java) != null }
        val list = CategoryGridTest.find(main.supportFragmentManager, NotificationListFragment::class.java)
            .requireView().findViewById<RecyclerView>(ViewIds.listView)
        AppRule.waitFor("$count notifications") { types(list).size == count && null !in types(list) }
        return list
    }

    private fun types(list: RecyclerView): List<NotificationType?> {
        val adapter = list.adapter as ItemAdapter
        return (0 until adapter.size()).map { (adapter.getItemAt(it) as? NotificationItem)?.data?.notificationType }
    }

    /**
     * The All tab merges system and user notifications newest first, puts the "this month" header
     * space above the first one older than a week; a "followed you" row follows back, and tapping
     * the row opens that user's profile.
     */
    @Test
    fun allTabMergesGroupsAndFollowsBack() {
        seedWithoutChallenges()
        val state = app.state()
        val maya = state.userByName("maya")
        val ana = state.userByName("ana")
        // the welcome note the server gave maya when she signed up
        state.notificationsFor(maya.userHash).single().createdAt = daysAgo(1)
        // ana follows maya through the app: maya gets a "followed you" notification now
        app.signIn("ana@example.com", "secret3")
        RepositoryProvider.provideRepository(RuntimeEnvironment.getApplication())
            .follow(maya.userHash, maya.id.toString()).blockingFirst()
        state.addNotification(maya.userHash, "buddybonus", true, "Buddy bonus").createdAt = daysAgo(20)
        state.addNotification(maya.userHash, "likedvideo", false, "leo liked your video").createdAt = daysAgo(4)
        state.addNotification(maya.userHash, "dailycheckin", true, "Checked in").createdAt = daysAgo(2)
        app.signIn("maya@example.com", "secret1")

        val listView = openAll(5)
        assertEquals(listOf(NotificationType.FOLLOWED_YOU, NotificationType.WELCOME, NotificationType.DAILY_CHECK_IN,
            NotificationType.LIKED_VIDEO, NotificationType.BUDDY_BONUS), types(listView))
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        listView.layout(0, 0, 480, 2000)
        val offsets = (0 until 5).map { position ->
            Rect().also { listView.getItemDecorationAt(0).getItemOffsets(it, listView.getChildAt(position), listView, RecyclerView.State()) }.top
        }
        val header = listView.resources.getDimensionPixelSize(R.dimen.dp_19)
        assertEquals(listOf(header, 0, 0, 0, header), offsets)

        val row = listView.getChildAt(0)
        val follow = row.findViewById<Button>(ViewIds.actionBtn)
        assertEquals(listView.context.getString(R.string.profile_follow), follow.text.toString())
        follow.performClick()
        assertEquals(listView.context.getString(R.string.profile_following), follow.text.toString())
        AppRule.waitFor("maya following ana") { synchronized(state) { ana.userHash in maya.followees } }

        row.performClick()
        AppRule.waitFor("the profile opened") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val profile = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.zalvenix.bermi.profile.ProfileActivity", profile.component!!.className)
        assertEquals(ana.userHash, profile.getBundleExtra("com.zalvenix.bermi.Activity.BUNDLE")!!.getString("ARG_TARGET_USER_HASH"))
    }

    /** A "new video from someone you follow" row opens the player on that video, not its comments. */
    @Test
    fun followeeVideoRowOpensTheVideo() {
        seedWithoutChallenges()
        val state = app.state()
        val video = state.videosOf(state.userByName("leo").userHash).first()
        state.addNotification(state.userByName("maya").userHash, "followeevideo", false, "leo posted a new video")
            .message["video"] = mapOf("id" to video.id)
        app.signIn("maya@example.com", "secret1")

        val list = openAll(2)
        assertEquals(NotificationType.FOLLOWEE_VIDEO, types(list)[0])
        SearchTest.row(list, 0).performClick()
        AppRule.waitFor("the player opened") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val player = AppRule.start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) as BermiVideoActivity
        // the video page with its back button, not the trending page that comment taps open
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.back).visibility)
        assertNull(CategoryGridTest.find(player.supportFragmentManager, TrendingFragment::class.java))
        val page = CategoryGridTest.find(player.supportFragmentManager, VideoFragment::class.java)
        val videos = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        AppRule.waitFor("the video") { videos.adapter!!.itemCount > 0 }
        assertEquals(video.id, ((videos.adapter as ItemAdapter).getItemAt(0) as VideoModelAdapter).video.id)
    }
}
