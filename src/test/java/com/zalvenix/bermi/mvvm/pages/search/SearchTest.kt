package com.zalvenix.bermi.mvvm.pages.search

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.view.MainTabLayout
import com.zalvenix.bermi.mvvm.pages.search.results.FriendResultsFragment
import com.zalvenix.bermi.mvvm.pages.search.results.HashtagResultsFragment
import com.zalvenix.bermi.mvvm.pages.search.results.VideoResultsFragment
import com.zalvenix.bermi.testing.AppRule
import com.zalvenix.bermi.video.explore.ExploreFragment
import com.zalvenix.bermi.video.list.CategoryGridTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 14 from the app's start: the Explore search bar opens SearchActivity, whose Videos /
 * Hashtags / Users tabs search the stand-in server (search, search_video).
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @get:Rule
    val app = AppRule()

    /** Users tab: "ma" finds maya, and following her from the row reaches the server. */
    @Test
    fun findAUserAndFollowFromTheRow() {
        app.seed()
        app.signIn("ana@example.com", "secret3")
        val search = openSearch()
        val users = tab(search, SearchType.USER)

        search(search, "ma")
        AppRule.waitFor("maya's row") { users.adapter!!.itemCount == 1 }
        val row = row(users, 0)
        assertEquals("maya", row.findViewById<TextView>(R.id.name).text.toString())
        row.findViewById<Button>(R.id.button).performClick()
        val state = app.state()
        AppRule.waitFor("ana following maya") {
            synchronized(state) { state.userByName("maya").userHash in state.userByName("ana").followees }
        }
    }

    /**
     * A tab opened before any search searches nothing (a missing query was sent as the text
     * "null"); a query with no match shows the empty state, and the next tab opened searches the
     * same query.
     */
    @Test
    fun noQueryNoSearchAndNoMatchIsEmpty() {
        app.seed()
        val state = app.state()
        state.addVideo(state.userByName("leo").userHash, "Null and void", "nullish")
        val search = openSearch()
        val hashtags = tab(search, SearchType.HASHTAG)
        AppRule.settle(500)
        assertEquals(0, hashtags.adapter!!.itemCount)
        assertEquals(View.GONE, noResult(hashtags).visibility)

        search(search, "zebra")
        AppRule.waitFor("the hashtags tab's empty state") { noResult(hashtags).visibility == View.VISIBLE }
        val videos = tab(search, SearchType.VIDEO)
        AppRule.waitFor("the videos tab's empty state") { noResult(videos).visibility == View.VISIBLE }
        assertEquals(0, videos.adapter!!.itemCount)
    }

    companion object {
        /** Opens the app, taps Explore and its search bar, and returns the search page that opens. */
        @JvmStatic
        fun openSearch(): SearchActivity {
            val main = CategoryGridTest.launchOn(MainTabLayout.TabType.EXPLORE)
            AppRule.waitFor("the Explore page") { CategoryGridTest.find(main.supportFragmentManager, ExploreFragment::class.java) != null }
            CategoryGridTest.find(main.supportFragmentManager, ExploreFragment::class.java)
                .requireView().findViewById<View>(R.id.searchBarClickTarget).performClick()
            return AppRule.next(main) as SearchActivity
        }

        /** Types the query and taps the search button. */
        @JvmStatic
        fun search(page: SearchActivity, query: String) {
            page.findViewById<EditText>(R.id.searchBar).setText(query)
            page.findViewById<View>(R.id.searchButton).performClick()
        }

        /** Swipes to the tab and returns its result list. */
        @JvmStatic
        fun tab(page: SearchActivity, type: SearchType): RecyclerView {
            page.findViewById<ViewPager>(R.id.searchPager).currentItem = type.ordinal
            val kind = when (type) {
                SearchType.VIDEO -> VideoResultsFragment::class.java
                SearchType.HASHTAG -> HashtagResultsFragment::class.java
                SearchType.USER -> FriendResultsFragment::class.java
            }
            AppRule.waitFor("the $type tab") { CategoryGridTest.find(page.supportFragmentManager, kind) != null }
            return CategoryGridTest.find(page.supportFragmentManager, kind).requireView().findViewById(R.id.searchResultListView)
        }

        private fun noResult(list: RecyclerView): View = (list.parent as View).findViewById(R.id.noResultView)

        /** The list's row at the position, laid out on a phone-sized area. */
        @JvmStatic
        fun row(list: RecyclerView, position: Int): View {
            list.scrollToPosition(position)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.layoutManager!!.findViewByPosition(position)!!
        }
    }
}
