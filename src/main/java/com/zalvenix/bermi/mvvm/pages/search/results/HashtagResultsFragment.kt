/*
 * Shows the hashtag tab of search results from a SearchViewModel obtained with the activity, so
 * every tab shares it. Lists arriving through nextPageLoadedMap become one HashtagResultsAdapter
 * item per Hashtag in an ItemAdapter. The endless scroll, keyed by the HASHTAG ordinal, and
 * onIndexChanged request further pages. Tapping a tag opens HashtagPage inside AppBarActivity.
 */
package com.zalvenix.bermi.mvvm.pages.search.results

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.mvvm.model.PagedList
import com.zalvenix.bermi.mvvm.model.schema.Hashtag
import com.zalvenix.bermi.mvvm.pages.AppBarActivity
import com.zalvenix.bermi.mvvm.pages.hashtag.HashtagPage
import com.zalvenix.bermi.mvvm.pages.search.SearchType
import com.zalvenix.bermi.mvvm.pages.search.SearchViewModel

class HashtagResultsFragment : BasePresenterFragment<PermissionRequester, PermissionRequester, SearchViewModel>()
        , HashtagResultsAdapter.HashtagClickListener {

  private val hashtagResultsListAdapter by lazy {
    ItemAdapter()
  }

  /**
   * Passing false keeps the current hashtag list and requests the page after its currentPage, for
   * the query last recorded by the view model.
   */
  override fun onIndexChanged(newIndex: Int) {
    super.onIndexChanged(newIndex)
    // Before the first search there is no query to page through.
    requireViewModel().searchWithType(SearchType.HASHTAG, requireViewModel().query.value ?: return, false)
  }

  override fun createViewModel(): SearchViewModel {
    return obtainViewModel(SearchViewModel::class.java, activity!!)
  }

  override fun getLayoutResId(): Int =
    R.layout.layout_search_results

  override fun bindViewModelObservers() {
    super.bindViewModelObservers()
    observe(requireViewModel().nextPageLoadedMap) { this.showHashtagResults(it) }
  }

  override fun onViewReady(view: View) {
    super.onViewReady(view)
    requireView().findViewById<RecyclerView>(ViewIds.searchResultListView).adapter = hashtagResultsListAdapter
    requireView().findViewById<RecyclerView>(ViewIds.searchResultListView).layoutManager = createLayoutManager(hashtagResultsListAdapter)
    attachEndlessScrollListener(requireView().findViewById(ViewIds.searchResultListView), SearchType.HASHTAG.ordinal)
  }

  private fun showHashtagResults(list: PagedList<Hashtag>) {
    val replaceCurrent = list.dataResetSinceLastGet
    // An empty adapter, such as after the view is rebuilt, gets entireList; a filled one gets only
    // dataList. dataResetSinceLastGet decides through setItems whether items replace the current
    // ones.
    val listToShow = if (hashtagResultsListAdapter.isEmpty()) list.entireList else list.dataList
    val hashtagResults = ArrayList<HashtagResultsAdapter>()
    for (hashTag in listToShow) {
      hashtagResults += HashtagResultsAdapter(hashTag, this)
    }
    // The no-result view shows only when a list that is not isNullList yields no items, so a list
    // with no data yet keeps it hidden.
    requireView().findViewById<NoSearchResultView>(ViewIds.noResultView).visibility =
            if (hashtagResults.isEmpty() && !list.isNullList) View.VISIBLE else View.GONE
    hashtagResultsListAdapter.setItems(hashtagResults, replaceCurrent)
  }

  override fun onHashtagClick(adapterPosition: Int, hashtag: Hashtag) {
    // The page class and the tag travel to AppBarActivity as extras under these keys.
    val intent = Intent(context, AppBarActivity::class.java)
    intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", HashtagPage::class.java)
    intent.putExtra("ARG_HASHTAG", hashtag.tag)
    startActivity(intent)
  }
}
