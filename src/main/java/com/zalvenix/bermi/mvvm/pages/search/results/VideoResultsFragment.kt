/*
 * Shows video search results from the shared SearchViewModel in a two-column grid and opens the
 * player when a result is tapped. bindViewModelObservers pushes videoResults into updateVideos,
 * which maps the videos to VideoItem rows and shows or hides the no-result view. onViewReady wires
 * up the adapter, the grid and the endless-scroll listener, whose onIndexChanged callback asks the
 * view model for more VIDEO results. onItemClick reads the tapped row and cuts a window around it
 * from the full result list. It then passes that window, with the search context, in a bundle to
 * BermiVideoActivity.
 */
package com.zalvenix.bermi.mvvm.pages.search.results

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.common.ItemAdapter as ComponentAdapter
import com.zalvenix.bermi.common.EventTracker
import com.zalvenix.bermi.common.JsonHelper
import com.zalvenix.bermi.mvvm.model.PagedList
import com.zalvenix.bermi.mvvm.pages.search.SearchFilter
import com.zalvenix.bermi.mvvm.pages.search.SearchType
import com.zalvenix.bermi.mvvm.pages.search.SearchViewModel
import com.zalvenix.bermi.retrofit.schema.Video
import com.zalvenix.bermi.video.BermiVideoActivity
import com.zalvenix.bermi.video.VideoShareUtils
import com.zalvenix.bermi.video.list.VideoItem
import com.zalvenix.bermi.video.list.VideoItem.ItemClickListener

class VideoResultsFragment : BasePresenterFragment<PermissionRequester, PermissionRequester, SearchViewModel>(), ItemClickListener {
    /**
     * Created lazily, once per fragment; onViewReady, onItemClick and updateVideos all share this
     * instance.
     */
    private val videoResultsListAdapter: ComponentAdapter by lazy(::ComponentAdapter)

    override fun getLayoutResId(): Int =
        R.layout.layout_search_results

    override fun onItemClick(position: Int) {
        // A null row, or row data that is not a Video, ends the tap with no tracking and no
        // navigation.
        val video = videoResultsListAdapter.getItemAt(position)?.data as? Video
        if (video != null) {
            val videos = viewModel.videoResults.value
            if (videos != null) {
                EventTracker.trackSearchClickVideoResult(context, video)
                // The window is taken from entireList using the adapter position, so that position
                // must line up with an index in entireList. A null window means no activity
                // starts, even though the click was already tracked.
                val trimmedVideoSelection = VideoShareUtils.getVideoWindow(videos.entireList, position)
                if (trimmedVideoSelection != null) {
                    val args = Bundle()
                    // The second value of the window is serialized to JSON here, and its first
                    // value becomes the scroll target on the next line.
                    args.putString("ARG_VIDEO_LIST", JsonHelper.getInstance().toJson(trimmedVideoSelection.second))
                    args.putInt("ARG_SCROLL_TO", trimmedVideoSelection.first)
                    args.putString("ARG_VIDEO_SEARCH_QUERY", viewModel.query.value)
                    // The filter sent is always TITLE, whatever search produced these results.
                    args.putString("ARG_VIDEO_SEARCH_TYPE", SearchFilter.TITLE.toString())
                    args.putInt("ARG_PAGE", videos.currentPage)
                    args.putString("ARG_OPEN_VIDEO_FROM", "search")
                    args.putInt("ARG_VIDEO_MODEL", 5)
                    val intent = Intent(context, BermiVideoActivity::class.java)
                    intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", args)
                    intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", 0)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onIndexChanged(position: Int) {
        super.onIndexChanged(position)
        // Before the first search there is no query to page through.
        viewModel.searchWithType(SearchType.VIDEO, viewModel.query.value ?: return, false)
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        observe(viewModel.videoResults) { videoList: PagedList<Video> -> updateVideos(videoList) }
    }

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        requireView().findViewById<RecyclerView>(ViewIds.searchResultListView).adapter = videoResultsListAdapter
        // Two spans, laid out vertically.
        requireView().findViewById<RecyclerView>(ViewIds.searchResultListView).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        attachEndlessScrollListener(requireView().findViewById(ViewIds.searchResultListView), SearchType.VIDEO.ordinal)
        // Setting false tells the RecyclerView that its own size may change with the adapter
        // contents.
        requireView().findViewById<RecyclerView>(ViewIds.searchResultListView).setHasFixedSize(false)
    }

    override fun createViewModel(): SearchViewModel {
        return obtainViewModel(SearchViewModel::class.java, activity!!)
    }

    private fun updateVideos(list: PagedList<Video>) {
        val isReset: Boolean = list.dataResetSinceLastGet
        // If the adapter is still empty, the whole entireList is mapped; otherwise only dataList
        // is mapped. Either way the rows go to setItems with the reset flag.
        val entireList: List<Video> = if (videoResultsListAdapter.isEmpty) list.entireList else list.dataList
        val updated = entireList.map { VideoItem(it, this) }
        // The no-result view is visible only when no rows were built and the list is not flagged
        // isNullList.
        requireView().findViewById<NoSearchResultView>(ViewIds.noResultView).isVisible = updated.isEmpty() && !list.isNullList
        videoResultsListAdapter.setItems(updated, isReset)
    }
}
