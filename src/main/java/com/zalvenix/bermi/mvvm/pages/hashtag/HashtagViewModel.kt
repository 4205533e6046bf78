/*
 * Drives a hashtag search page: setHashtag records and tracks the tag and, if no results are held
 * yet, starts a non-refresh load through loadVideos. loadVideos asks the repository for one page
 * of hashtag search results, maps them with VideoResultMapper and hands them on the main thread to
 * VideosConsumer, which gets the refresh flag and the list as it stood when the request began. A
 * click on a loaded video builds a Bundle describing a window of that list and posts it on
 * openVideoEvent, read through getNextPageLoadedMap. setHashtag must run before loadVideos or
 * onItemClick, which both read the tag.
 */
package com.zalvenix.bermi.mvvm.pages.hashtag

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.common.JsonHelper
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.model.PagedList
import com.zalvenix.bermi.mvvm.pages.search.SearchFilter
import com.zalvenix.bermi.profile.VideoPreviewAdapter
import com.zalvenix.bermi.retrofit.schema.Video
import com.zalvenix.bermi.video.VideoShareUtils

class HashtagViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider
) : BasePageViewModel(repository, resource, tracker, schedulerProvider), VideoPreviewAdapter.OnVideoClickListener {

    /**
     * lateinit, so reading it before setHashtag has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hashtag: String

    internal val videos = MutableLiveData<PagedList<Video>>()
    private val openVideoEvent = MutableLiveData<Event<Bundle>>()

    fun setHashtag(hashtag: String) {
        tracker.trackOpenHashtagPage(hashtag)

        this.hashtag = hashtag
        // Loads only when nothing has been loaded, so a repeated setHashtag call keeps the
        // existing pages instead of fetching again.
        if (this.videos.value == null) {
            loadVideos(false)
        }
    }

    override fun onItemClick(position: Int) {

        tracker.trackClickHashtagPageVideo(hashtag)

        // Stops without tracking anything more or posting when no list is loaded; toList takes a
        // separate copy of the loaded videos for this click.
        val videoList = this.videos.value?.entireList?.toList() ?: return

        val arguments = Bundle()
        // The pair's second value is serialized as the list to open, and its first is stored as
        // the scroll target, so first is used as a position inside that trimmed list rather than
        // the full one.
        val trimmedVideoSelection = VideoShareUtils.getVideoWindow(videoList, position)
        arguments.putString(
            "ARG_VIDEO_LIST",
            JsonHelper.getInstance().toJson(trimmedVideoSelection.second)
        )

        arguments.putInt("ARG_SCROLL_TO", trimmedVideoSelection.first)
        arguments.putString("ARG_VIDEO_SEARCH_QUERY", hashtag)
        arguments.putString("ARG_VIDEO_SEARCH_TYPE", SearchFilter.HASHTAG.toString())
        // Falls back to page 0 if the value is null at this point.
        arguments.putInt("ARG_PAGE", this.videos.value?.currentPage ?: 0)
        arguments.putInt("ARG_VIDEO_MODEL", 5)
        arguments.putString("ARG_OPEN_VIDEO_FROM", "search")

        postResult(openVideoEvent, arguments)
    }

    fun getNextPageLoadedMap(): LiveData<Event<Bundle>> = openVideoEvent

    /**
     * A refresh restarts from page 0 after the base class shows its loading state.
     */
    public override fun showLoading() {
        super.showLoading()
        loadVideos(true)
    }

    fun getVideos(): LiveData<PagedList<Video>> {
        return videos
    }

    fun loadVideos(refresh: Boolean) {
        val currentVideos = videos.value ?: PagedList()
        // With refresh the request asks for page 0; otherwise it asks for the page after the
        // current one, e.g. currentPage 2 gives page 3.
        val page = if (refresh) 0 else currentVideos.currentPage + 1
        // The subscription is held in compositeDisposable, and any error goes to handleThrowable
        // instead of reaching VideosConsumer.
        compositeDisposable.add(
            repository.searchVideo(SearchFilter.HASHTAG, hashtag, page)
                .map(VideoResultMapper)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(VideosConsumer(this, refresh, currentVideos), this::handleThrowable)
        )
    }

    // VideosConsumer tells the endless scroll whether the page brought videos.
    public override fun onNextPageDataLoaded(success: Boolean, pageKey: Int) {
        super.onNextPageDataLoaded(success, pageKey)
    }
}
