package com.zalvenix.bermi.mvvm.pages.search

import com.zalvenix.bermi.common2.ViewModelFactory
import com.zalvenix.bermi.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The search page's view model (shared by its three result tabs) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @get:Rule
    val app = AppRule()

    private fun viewModel() = ViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
        .create(SearchViewModel::class.java)

    /** Users tab: "ma" finds maya, and following her from the row reaches the server. */
    @Test
    fun findAUserAndFollowFromTheRow() {
        app.seed()
        app.signIn("ana@example.com", "secret3")
        val search = viewModel()
        search.resetSearchType()
        search.selectSearchType(SearchType.USER.ordinal)
        search.search("ma", true)
        AppRule.waitFor("user results") { search.userResults.value?.isNullList == false }

        val row = search.userResults.value!!.entireList.single()
        assertEquals("maya", row.username)
        search.toggleFollow(row, 0)
        val state = app.state()
        AppRule.waitFor("ana following maya") {
            synchronized(state) { state.userByName("maya").userHash in state.userByName("ana").followees }
        }
        AppRule.waitFor("the row showing maya followed") { row.isFollowedByMe }
    }

    /**
     * A tab opened before any search sends nothing (no "null" query); a query with no match leaves
     * the tab empty, and the next tab opened searches the same query.
     */
    @Test
    fun noQueryNoSearchAndNoMatchIsEmpty() {
        app.seed()
        val search = viewModel()
        search.resetSearchType()
        search.selectSearchType(SearchType.HASHTAG.ordinal)
        AppRule.settle(300)
        assertNull(search.loading2.value)
        assertNull(search.nextPageLoadedMap.value)

        search.search("zebra", true)
        AppRule.waitFor("hashtag results") { search.loading2.value == false }
        assertEquals(0, search.nextPageLoadedMap.value!!.size())

        search.selectSearchType(SearchType.VIDEO.ordinal)
        assertEquals("zebra", search.searchRequest.value!!.peekContent().query)
        AppRule.waitFor("video results") { search.loading2.value == false }
        assertEquals(0, search.videoResults.value!!.size())
    }
}
