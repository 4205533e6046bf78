/*
 * Drives the app from the Explore search to a hashtag's page and then into the video player, using
 * seeded server state with one off-tag video and 43 tagged ones. The tag page's list is read
 * through its ItemAdapter and paged by scrolling to its end. A row tap starts the player, and the
 * test reads that player's TrendingFragment state by reflection for its position and loading flag.
 * The player is paged to its end before the test goes back to the tag page, so both lists page
 * through the same tag on their own.
 */
package com.zalvenix.bermi.mvvm.pages.hashtag

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.mvvm.pages.AppBarActivity
import com.zalvenix.bermi.mvvm.pages.search.SearchTest
import com.zalvenix.bermi.mvvm.pages.search.SearchType
import com.zalvenix.bermi.profile.VideoPreviewAdapter
import com.zalvenix.bermi.testing.AppRule
import com.zalvenix.bermi.video.VideoModelAdapter
import com.zalvenix.bermi.video.list.CategoryGridTest
import com.zalvenix.bermi.video.trending.TrendingFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The hashtag page, reached from the app's start: Explore search → Hashtags tab → a tag. */
@RunWith(RobolectricTestRunner::class)
class HashtagTest {

    @get:Rule
    val app = AppRule()

    /**
     * The page lists the videos carrying the tag (search_video by hashtag) a page at a time; a tap
     * opens the player on that video, which pages on through the tag's videos alone to the end.
     * Back on the page, paging on to its end shows each video once.
     */
    @Test
    fun aTagResultOpensItsPageWhichOpensAVideo() {
        val state = app.state()
        val maya = state.addUser("maya", "maya@example.com", "secret1")
        state.addVideo(maya.userHash, "Cat nap", "pets")
        // These are titled Dance 1 to Dance 43 in the order added; the lists show them newest
        // first, so Dance 43 leads.
        repeat(43) { state.addVideo(maya.userHash, "Dance ${it + 1}", "dance") }
        val search = SearchTest.openSearch()
        val tags = SearchTest.tab(search, SearchType.HASHTAG)
        SearchTest.search(search, "danc")
        // Only the dance tag matches the query, so the pets tag stays out and exactly one row
        // appears.
        AppRule.waitFor("the tag's row") { tags.adapter!!.itemCount == 1 }
        val row = SearchTest.row(tags, 0)
        assertEquals("dance", row.findViewById<TextView>(R.id.hashtagTextView).text.toString())

        row.performClick()
        val page = AppRule.next(search) as AppBarActivity
        val tagPage = CategoryGridTest.find((page as FragmentActivity).supportFragmentManager, HashtagPage::class.java)
        val list = tagPage.requireView().findViewById<RecyclerView>(R.id.listView)
        AppRule.waitFor("the tag's first page") { list.adapter!!.itemCount == 20 }
        SearchTest.scrollToEnd(list)
        AppRule.waitFor("the tag's second page") { list.adapter!!.itemCount == 40 }
        val adapter = list.adapter as ItemAdapter
        // Re-reads the adapter on each call, so it reflects whatever pages have arrived by then.
        val titles = { (0 until adapter.itemCount).map { (adapter.getItemAt(it) as VideoPreviewAdapter).data.title } }
        // Two pages of 20: index 0 is Dance 43 and index 39 is Dance 4.
        assertEquals((43 downTo 4).map { "Dance $it" }, titles())

        // Index 20 holds Dance 23 (43 minus 20), the first video of the second page.
        SearchTest.row(list, 20).performClick()
        val player = AppRule.start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) as FragmentActivity
        val feed = CategoryGridTest.find(player.supportFragmentManager, TrendingFragment::class.java)
        AppRule.waitFor("the player's feed") { feed.getState()?.view != null }
        val videos = feed.getState()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        AppRule.waitFor("the player's videos") { videos.adapter!!.itemCount > 0 }
        val played = videos.adapter as ItemAdapter
        val at = ReflectionHelpers.getField<Int>(feed.getState(), "currentPosition")
        assertEquals("Dance 23", (played.getItemAt(at) as VideoModelAdapter).video.title)

        // landing near the end asks for the tag's next page: Dance 3 to 1, then none, which ends the feed
        repeat(2) {
            // Recomputed each round, so the second round starts three from the new end once the
            // first round's page of three has arrived.
            val start = played.itemCount - 3
            videos.scrollToPosition(start)
            AppRule.waitFor("the jump to $start") { (videos.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == start }
            for (back in 2 downTo 1) {
                val target = played.itemCount - back
                videos.smoothScrollToPosition(target)
                AppRule.waitFor("landing on $target, and the answer to a page it asks for") {
                    // A landing counts as settled only when the position matches and no page
                    // request is still out, so the next scroll sees the updated item count.
                    ReflectionHelpers.getField<Int>(feed.getState(), "currentPosition") == target &&
                        !ReflectionHelpers.getField<Boolean>(feed.getState(), "isLoadingPage")
                }
            }
        }
        // Rows that are not videos drop out of this list; each of the 43 appears once, in order.
        assertEquals((43 downTo 1).map { "Dance $it" },
            (0 until played.itemCount).mapNotNull { (played.getItemAt(it) as? VideoModelAdapter)?.video?.title })
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_fragment_end_of_feed_message),
            ShadowToast.getTextOfLatestToast())

        SearchTest.scrollToEnd(list)
        AppRule.waitFor("the tag's last page") { list.adapter!!.itemCount == 43 }
        // The third page brought Dance 3 to 1; one more scroll asks again, the answer is empty,
        // and the view model records that as a false flag.
        SearchTest.scrollToEnd(list)
        AppRule.waitFor("the tag's empty page") { tagPage.viewModel.nextPageLoadedFlags[0]!!.value?.peekContent() == false }
        assertEquals((43 downTo 1).map { "Dance $it" }, titles())
    }
}
