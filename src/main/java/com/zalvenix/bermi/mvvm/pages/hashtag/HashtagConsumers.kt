package com.zalvenix.bermi.mvvm.pages.hashtag

import com.zalvenix.bermi.mvvm.model.PagedList
import com.zalvenix.bermi.mvvm.model.schema.SearchResult
import com.zalvenix.bermi.retrofit.schema.Video
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * The videos of one search_video page.
 */
internal object VideoResultMapper : Function<SearchResult<Video>, List<Video>> {
    override fun apply(result: SearchResult<Video>): List<Video> = result.results.orEmpty()
}

/**
 * Adds a page to the list the request started from (a refresh starts it again) and shows it. An
 * empty page ends the paging and, after earlier pages, shows nothing new (the list would hand out
 * its last page again). Runs on the main thread.
 */
internal class VideosConsumer(
    private val viewModel: HashtagViewModel,
    private val refresh: Boolean,
    private val list: PagedList<Video>
) : Consumer<List<Video>> {
    override fun accept(videos: List<Video>) {
        if (refresh) {
            list.reset()
        }
        list.add(videos, videos.isNotEmpty())
        if (videos.isNotEmpty() || list.isEmpty()) {
            viewModel.videos.value = list
        }
        viewModel.hideLoading()
        viewModel.onNextPageDataLoaded(videos.isNotEmpty(), 0)
    }
}
