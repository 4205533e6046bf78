/*
 * Shows the videos tagged with one hashtag in a paged grid and opens the player from it. The
 * hashtag comes from the arguments and is passed to HashtagViewModel once its observers are
 * attached. The view model publishes pages as a PagedList, and showVideos turns it into preview
 * items for an ItemAdapter. The endless scroll listener reports index changes to onIndexChanged,
 * which asks the view model to load videos. Bundle events from getNextPageLoadedMap start
 * BermiVideoActivity with that bundle.
 */
package com.zalvenix.bermi.mvvm.pages.hashtag

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.mvvm.model.PagedList
import com.zalvenix.bermi.mvvm.pages.AppBarView
import com.zalvenix.bermi.profile.VideoPreviewAdapter
import com.zalvenix.bermi.retrofit.schema.Video
import com.zalvenix.bermi.video.BermiVideoActivity

/**
 * The page of one hashtag (AppBarActivity, ARG_HASHTAG): a three-column grid of the videos that
 * carry it, paged as it scrolls; a tap opens the player on a window of them.
 */
class HashtagPage : BasePresenterFragment<PermissionRequester, AppBarView, HashtagViewModel>() {

    private val videoListAdapter by lazy { ItemAdapter() }

    override fun getLayoutResId(): Int = R.layout.fragment_hashtag

    override fun createViewModel(): HashtagViewModel = obtainViewModel(HashtagViewModel::class.java)

    override fun isRefreshEnabled(): Boolean = true

    /**
     * When the argument is missing, this is an empty string and the app bar title reads just "#".
     */
    private val hashtag: String
        get() = arguments?.getString("ARG_HASHTAG").orEmpty()

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        hostActivity?.getAppBar()
            ?.setTitleText("#$hashtag")
            ?.clearRightActions()
            ?.setBackEnabled(true)
            ?.setLeftIconClickListener { goBack() }
        val listView = requireView().findViewById<RecyclerView>(ViewIds.listView)
        listView.adapter = videoListAdapter
        listView.layoutManager = createLayoutManager(videoListAdapter)
        // Attached only after the adapter and the layout manager are set on the list.
        attachEndlessScrollListener(listView)
    }

    override fun onIndexChanged(index: Int) {
        super.onIndexChanged(index)
        // Every index change from the scroll listener asks the view model to load more videos.
        requireViewModel().loadVideos(false)
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        observe(requireViewModel().getVideos()) { showVideos(it) }
        observe(requireViewModel().getNextPageLoadedMap()) { event ->
            event.getContentIfNotHandled()?.let { openVideos(it) }
        }
        // Set after the observers are attached, so the first results reach them.
        requireViewModel().setHashtag(hashtag)
    }

    /**
     * An empty adapter (a new view) takes every loaded page; otherwise the newest page is added,
     * or the whole list after a refresh.
     */
    private fun showVideos(list: PagedList<Video>) {
        // True when the list was reset since it was last read, and then setItems replaces the rows
        // instead of appending to them.
        val replace = list.dataResetSinceLastGet
        // For example, if the view was recreated while the list held three pages, the empty
        // adapter takes all three pages from entireList; later updates take only dataList.
        val videos = if (videoListAdapter.isEmpty) list.entireList else list.dataList
        val items = videos.map { VideoPreviewAdapter(it, 0, requireViewModel()) }
        videoListAdapter.setItems(items, replace)
    }

    private fun openVideos(arguments: Bundle) {
        val intent = Intent(context, BermiVideoActivity::class.java)
        intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", arguments)
        intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", 0)
        startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun newInstance(extras: Bundle?): HashtagPage = HashtagPage().apply { arguments = extras }
    }
}
