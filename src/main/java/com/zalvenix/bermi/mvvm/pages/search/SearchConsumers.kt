package com.zalvenix.bermi.mvvm.pages.search

import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.mvvm.model.PagedList
import com.zalvenix.bermi.mvvm.model.schema.Hashtag
import com.zalvenix.bermi.mvvm.model.schema.SearchResult
import com.zalvenix.bermi.retrofit.schema.Friend
import com.zalvenix.bermi.retrofit.schema.Video
import io.reactivex.functions.Consumer

/**
 * The steps of SearchViewModel's calls. They run on the main thread (the view model observes on
 * it), so they set values directly.
 */

/**
 * Adds one page of results to the tab's list. A refresh starts the list again; a page for a query
 * other than the current one (an earlier search answering late) is dropped. An empty page ends the
 * tab's paging; after earlier pages it adds nothing to show (the list would hand out its last page
 * again), so the list is set only when the page brought results or the list has none.
 */
private fun <T> showPage(viewModel: SearchViewModel, liveData: MutableLiveData<PagedList<T>>, refresh: Boolean,
                         list: PagedList<T>, query: String, result: SearchResult<T>, type: SearchType) {
  if (query != viewModel.query.value) {
    return
  }
  val items = result.results.orEmpty()
  if (refresh) {
    list.reset()
  }
  list.add(items, items.isNotEmpty())
  if (items.isNotEmpty() || list.isEmpty()) {
    liveData.value = list
  }
  viewModel.loading2.value = false
  viewModel.onNextPageDataLoaded(items.isNotEmpty(), type.ordinal)
}

internal class HashtagResultsConsumer(private val viewModel: SearchViewModel, private val refresh: Boolean,
                                      private val list: PagedList<Hashtag>, private val query: String)
  : Consumer<SearchResult<Hashtag>> {
  override fun accept(result: SearchResult<Hashtag>) =
    showPage(viewModel, viewModel.hashtagResults, refresh, list, query, result, SearchType.HASHTAG)
}

internal class UserResultsConsumer(private val viewModel: SearchViewModel, private val refresh: Boolean,
                                   private val list: PagedList<Friend>, private val query: String)
  : Consumer<SearchResult<Friend>> {
  override fun accept(result: SearchResult<Friend>) =
    showPage(viewModel, viewModel._userResults, refresh, list, query, result, SearchType.USER)
}

internal class VideoResultsConsumer(private val viewModel: SearchViewModel, private val refresh: Boolean,
                                    private val list: PagedList<Video>, private val query: String)
  : Consumer<SearchResult<Video>> {
  override fun accept(result: SearchResult<Video>) =
    showPage(viewModel, viewModel._videoResults, refresh, list, query, result, SearchType.VIDEO)
}

/**
 * Logs a failed search, then hands it to the tab's handler.
 */
internal class ErrorConsumer(private val handler: (Throwable) -> Unit) : Consumer<Throwable> {
  override fun accept(error: Throwable) {
    CrashLogger.logException(error)
    handler(error)
  }
}

/** A failed page leaves the tab's paging on, so scrolling asks for the same page again. */
internal class HashtagErrorConsumer(private val viewModel: SearchViewModel) : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    viewModel.handleThrowable(error)
    viewModel.onNextPageDataLoaded(true, SearchType.HASHTAG.ordinal)
  }
}

internal class UserErrorConsumer(private val viewModel: SearchViewModel) : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    viewModel.handleThrowable(error)
    viewModel.onNextPageDataLoaded(true, SearchType.USER.ordinal)
  }
}

internal class VideoErrorConsumer(private val viewModel: SearchViewModel) : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    viewModel.handleThrowable(error)
    viewModel.onNextPageDataLoaded(true, SearchType.VIDEO.ordinal)
  }
}

/**
 * The row reads its state from the saved followees, which the answer has just updated, so it is
 * drawn again.
 */
internal class FollowSuccessConsumer(private val viewModel: SearchViewModel, private val position: Int) : Consumer<Any> {
  override fun accept(result: Any) {
    viewModel.friendUpdate.value = Event(position)
  }
}

internal class UnfollowSuccessConsumer(private val viewModel: SearchViewModel, private val position: Int) : Consumer<Any> {
  override fun accept(result: Any) {
    viewModel.friendUpdate.value = Event(position)
  }
}

/** A failed follow puts the row back to "Follow". */
internal class FollowErrorConsumer(private val viewModel: SearchViewModel, private val friend: Friend,
                                   private val position: Int) : Consumer<Throwable> {
  override fun accept(error: Throwable) {
    friend.isFollowedByMe = false
    viewModel.friendUpdate.value = Event(position)
    viewModel.handleThrowable(error)
  }
}

/** A failed unfollow puts the row back to "Following". */
internal class UnfollowErrorConsumer(private val viewModel: SearchViewModel, private val friend: Friend,
                                     private val position: Int) : Consumer<Throwable> {
  override fun accept(error: Throwable) {
    friend.isFollowedByMe = true
    viewModel.friendUpdate.value = Event(position)
    viewModel.handleThrowable(error)
  }
}
