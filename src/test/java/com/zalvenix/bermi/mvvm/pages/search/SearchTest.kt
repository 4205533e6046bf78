package com.zalvenix.bermi.mvvm.pages.search

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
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

    /**
     * Users tab: "ma" finds maya; following her from the row, then unfollowing, reaches the server,
     * and the row's button shows the server's answer each time.
     */
    @Test
    fun findAUserAndFollowFromTheRow() {
        app.seed()
        app.signIn("ana@example.com", "secret3")
        val search = openSearch()
        val users = tab(search, SearchType.USER)

        search(search, "ma")
        AppRule.waitFor("maya's row") { users.adapter!!.itemCount == 1 }
        assertEquals("maya", row(users, 0).findViewById<TextView>(R.id.name).text.toString())
        val state = app.state()
        for ((label, following) in listOf(R.string.profile_following to true, R.string.profile_follow to false)) {
            row(users, 0).findViewById<Button>(R.id.button).performClick()
            AppRule.waitFor("the row's button reading ${search.getString(label)}") {
                search.getString(label) == row(users, 0).findViewById<Button>(R.id.button).text.toString()
            }
            assertEquals(following, synchronized(state) { state.userByName("maya").userHash in state.userByName("ana").followees })
        }
    }

    /** Each tab pages on to its end (20 results a page, then 2, then none) and shows each result once. */
    @Test
    fun everyTabPagesToItsEnd() {
        val state = app.state()
        repeat(22) {
            val kite = state.addUser("kite${it + 1}", "kite${it + 1}@example.com", "secret")
            state.addVideo(kite.userHash, "Kite ${it + 1}", "kite${it + 1}")
        }
        val search = openSearch()
        search(search, "kite")
        for (type in SearchType.values()) {
            val list = tab(search, type)
            AppRule.waitFor("the first $type page") { list.adapter!!.itemCount == 20 }
            scrollToEnd(list)
            AppRule.waitFor("the second $type page") { list.adapter!!.itemCount >= 22 }
            scrollToEnd(list)
            AppRule.waitFor("the empty $type page") {
                model(search).nextPageLoadedFlags[type.ordinal]!!.value?.peekContent() == false
            }
            assertEquals(22, list.adapter!!.itemCount)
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
        AppRule.waitFor("no search going on") { model(search).loading2.value != true }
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

        /** The page's view model, which its tabs share. */
        private fun model(page: SearchActivity) = ViewModelProvider(page)[SearchViewModel::class.java]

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

        /** Scrolls the list to its end, as a finger does, on an area small enough to scroll. */
        @JvmStatic
        fun scrollToEnd(list: RecyclerView) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 480)
            list.scrollBy(0, 100_000)
        }
    }
}
