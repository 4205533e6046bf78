package com.zalvenix.bermi.mvvm.pages.notification

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.common.JsonHelper
import com.zalvenix.bermi.common2.ViewModelFactory
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.mvvm.pages.notification.first.NotificationListFragment
import com.zalvenix.bermi.retrofit.schema.Notification
import com.zalvenix.bermi.retrofit.schema.NotificationType
import com.zalvenix.bermi.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class NotificationCentreTest {

    @get:Rule
    val app = AppRule()

    /** Holds the All list as NotificationFragment's pager does. */
    class Host : FragmentActivity() {
        lateinit var list: NotificationListFragment

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.childFragmentContainer })
            list = NotificationListFragment.newInstance()
            supportFragmentManager.beginTransaction().add(R.id.childFragmentContainer, list).commitNow()
        }
    }

    private fun daysAgo(days: Long) = State_FMT.format(Instant.now().minus(Duration.ofDays(days)))

    /**
     * The All tab merges system and user notifications newest first, puts the "this month" header
     * space above the first one older than a week, and a "followed you" row follows back.
     */
    @Test
    fun allTabMergesGroupsAndFollowsBack() {
        app.seed()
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

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.list.onIndexChanged(0)
        val listView = host.findViewById<RecyclerView>(ViewIds.listView)
        val adapter = listView.adapter as ItemAdapter
        val types = { (0 until adapter.size()).map { (adapter.getItemAt(it) as? NotificationItem)?.data?.notificationType } }
        AppRule.waitFor("both kinds of notifications") { types().isNotEmpty() && null !in types() }

        assertEquals(listOf(NotificationType.FOLLOWED_YOU, NotificationType.WELCOME, NotificationType.DAILY_CHECK_IN,
            NotificationType.LIKED_VIDEO, NotificationType.BUDDY_BONUS), types())
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        listView.layout(0, 0, 480, 2000)
        val offsets = (0 until 5).map { position ->
            Rect().also { listView.getItemDecorationAt(0).getItemOffsets(it, listView.getChildAt(position), listView, RecyclerView.State()) }.top
        }
        val header = host.resources.getDimensionPixelSize(R.dimen.dp_19)
        assertEquals(listOf(header, 0, 0, 0, header), offsets)

        val follow = listView.getChildAt(0).findViewById<Button>(ViewIds.actionBtn)
        assertEquals(host.getString(R.string.profile_follow), follow.text.toString())
        follow.performClick()
        assertEquals(host.getString(R.string.profile_following), follow.text.toString())
        AppRule.waitFor("maya following ana") { synchronized(state) { ana.userHash in maya.followees } }
    }

    /** A "new video from someone you follow" row opens that video, not its comments. */
    @Test
    fun followeeVideoRowOpensTheVideo() {
        val viewModel = ViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
            .create(NotificationViewModel::class.java)
        val notification = JsonHelper.getInstance().fromJson(
            """{"push_id": "followeevideo_3", "user_hash": "u1", "message": {"video": {"id": 7}}}""",
            Notification::class.java)

        viewModel.onItemClick(0, notification)

        assertEquals(7, viewModel.getVideoEvents().value!!.peekContent().toBundle().getInt("ARG_SPECIFIC_VIDEO_ID"))
        assertNull(viewModel.getCommentEvents().value)
    }

    private companion object {
        val State_FMT = stubserver.State.FMT
    }
}
