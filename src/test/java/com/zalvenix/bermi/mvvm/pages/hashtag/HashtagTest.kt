package com.zalvenix.bermi.mvvm.pages.hashtag

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.mvvm.pages.AppBarActivity
import com.zalvenix.bermi.mvvm.pages.search.SearchTest
import com.zalvenix.bermi.mvvm.pages.search.SearchType
import com.zalvenix.bermi.profile.VideoPreviewAdapter
import com.zalvenix.bermi.testing.AppRule
import com.zalvenix.bermi.video.list.CategoryGridTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The hashtag page, reached from the app's start: Explore search → Hashtags tab → a tag. */
@RunWith(RobolectricTestRunner::class)
class HashtagTest {

    @get:Rule
    val app = AppRule()

    /** The page lists the videos carrying the tag (search_video by hashtag); a tap opens the player on that video. */
    @Test
    fun aTagResultOpensItsPageWhichOpensAVideo() {
        val state = app.state()
        val maya = state.addUser("maya", "maya@example.com", "secret1")
        state.addVideo(maya.userHash, "Cat nap", "pets")
        repeat(3) { state.addVideo(maya.userHash, "Dance ${it + 1}", "dance") }
        val search = SearchTest.openSearch()
        val tags = SearchTest.tab(search, SearchType.HASHTAG)
        SearchTest.search(search, "danc")
        AppRule.waitFor("the tag's row") { tags.adapter!!.itemCount == 1 }
        val row = SearchTest.row(tags, 0)
        assertEquals("dance", row.findViewById<TextView>(R.id.hashtagTextView).text.toString())

        row.performClick()
        val page = AppRule.next(search) as AppBarActivity
        val list = CategoryGridTest.find((page as FragmentActivity).supportFragmentManager, HashtagPage::class.java)
            .requireView().findViewById<RecyclerView>(R.id.listView)
        AppRule.waitFor("the tag's videos") { list.adapter!!.itemCount == 3 }
        val adapter = list.adapter as ItemAdapter
        assertEquals(listOf("Dance 3", "Dance 2", "Dance 1"),
            (0 until 3).map { (adapter.getItemAt(it) as VideoPreviewAdapter).data.title })

        SearchTest.row(list, 1).performClick()
        val open = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("Dance 2", CategoryGridTest.playing(open))
    }
}
