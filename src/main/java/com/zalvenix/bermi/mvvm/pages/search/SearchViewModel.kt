/*
 * Drives search over three result types (video, hashtag and user), each with its own PagedList
 * LiveData that the result fragments observe. search and selectSearchType post a SearchRequest
 * event and then call searchWithType, which records the query, may clear all three lists and sends
 * one repository request for the chosen type. Each answer reaches a per-type result consumer on
 * the main-thread scheduler, together with the list captured before the call, so the stored list
 * also holds the paging position. toggleFollow flips a Friend's follow state in place and reports
 * its row through friendUpdate.
 */
package com.zalvenix.bermi.mvvm.pages.search

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.model.PagedList
import com.zalvenix.bermi.mvvm.model.schema.Hashtag
import com.zalvenix.bermi.retrofit.schema.Friend
import com.zalvenix.bermi.retrofit.schema.Video
import io.reactivex.android.schedulers.AndroidSchedulers

class SearchViewModel(repository: IRepository,
                      resource: ResourceProvider,
                      tracker: EventTracker,
                      schedulerProvider: SchedulerProvider)
  : BasePageViewModel(repository, resource, tracker, schedulerProvider) {

  /**
   * Holds the last query given to searchWithType. search compares new input against it to skip
   * repeats, and selectSearchType reuses it for a tab that has not loaded yet.
   */
  private val currentQuery = MutableLiveData<String>()
  /**
   * Each list is read back as the base for the next page number, so it holds paging state as well
   * as what a tab shows.
   */
  internal val hashtagResults = MutableLiveData<PagedList<Hashtag>>()
  internal val _videoResults = MutableLiveData<PagedList<Video>>()
  internal val _userResults = MutableLiveData<PagedList<Friend>>()
  /**
   * Set true when selectSearchType starts a tab or searchWithType clears the lists, and set false
   * in handleThrowable.
   */
  val loading2 = MutableLiveData<Boolean>()

  /**
   * Holds the selected tab as a SearchType ordinal; search and selectSearchType act only when it
   * matches one of the three.
   */
  private val searchType = MutableLiveData<Int>()
  val friendUpdate = MutableLiveData<Event<Int>>()

  private val _searchRequest = MutableLiveData<Event<SearchRequest>>()
  private val _pendingRequest = MutableLiveData<Event<SearchRequest>>()

  /**
   * These ordinals are also the keys the fragments pass to attachEndlessScrollListener, so a page
   * key maps straight to a SearchType.
   */
  override fun getPageKeys(): IntArray =
    intArrayOf(SearchType.VIDEO.ordinal,
          SearchType.HASHTAG.ordinal,
          SearchType.USER.ordinal)
  val query: LiveData<String>
    get() {
      return currentQuery
    }

  val nextPageLoadedMap: LiveData<PagedList<Hashtag>>
    get() {
      return hashtagResults
    }

  val videoResults: LiveData<PagedList<Video>>
    get() {
      return _videoResults
    }

  val userResults: LiveData<PagedList<Friend>>
    get() {
      return _userResults
    }

  val searchRequest: LiveData<Event<SearchRequest>>
    get() {
      return _searchRequest
    }

  val pendingRequest: LiveData<Event<SearchRequest>>
    get() {
      return _pendingRequest
    }

  fun resetSearchType() {
    postOrSetValue(searchType, 0)
  }

  fun selectSearchType(selectedPage: Int) {
    postOrSetValue(searchType, selectedPage)

    // Before the first search there is no query, and no tab searches for one.
    val query = query.value ?: return

    // A tab is searched only when its list is absent or isNullList, so going back to a loaded tab
    // keeps its results; false continues from that list's currentPage.
    when(searchType.value) {
      SearchType.VIDEO.ordinal -> {
        if (_videoResults.value == null || _videoResults.value!!.isNullList) {
          postResult(_searchRequest, SearchRequest(query, SearchType.VIDEO))
          searchWithType(SearchType.VIDEO, query, false)
          postOrSetValue(loading2, true)
        }
      }
      SearchType.HASHTAG.ordinal -> {
        if (hashtagResults.value == null || hashtagResults.value!!.isNullList) {
          postResult(_searchRequest, SearchRequest(query, SearchType.HASHTAG))
          searchWithType(SearchType.HASHTAG, query, false)
          postOrSetValue(loading2, true)
        }
      }
      SearchType.USER.ordinal -> {
        if (_userResults.value == null || _userResults.value!!.isNullList) {
          postResult(_searchRequest, SearchRequest(query, SearchType.USER))
          searchWithType(SearchType.USER, query, false)
          postOrSetValue(loading2, true)

        }
      }
    }
  }

  /**
   * Empty input or the query already recorded does nothing, so entering "cats" twice starts one
   * search. The request event is posted before the search, and reset becomes searchWithType's
   * clearing flag. With no matching ordinal in searchType, neither happens.
   */
  fun search(query: String, reset: Boolean) {
    if (!TextUtils.isEmpty(query) && query != currentQuery.value) {

      when(searchType.value) {
        SearchType.VIDEO.ordinal -> postResult(_searchRequest, SearchRequest(query, SearchType.VIDEO))
        SearchType.HASHTAG.ordinal -> postResult(_searchRequest, SearchRequest(query, SearchType.HASHTAG))
        SearchType.USER.ordinal -> postResult(_searchRequest, SearchRequest(query, SearchType.USER))
      }

      when(searchType.value) {
        SearchType.VIDEO.ordinal -> searchWithType(SearchType.VIDEO, query, reset)
        SearchType.HASHTAG.ordinal -> searchWithType(SearchType.HASHTAG, query, reset)
        SearchType.USER.ordinal -> searchWithType(SearchType.USER, query, reset)
      }

    }
  }

  // loadMore == true starts a fresh search: all result lists are cleared and paging restarts at 0
  fun searchWithType(searchType: SearchType, query: String, loadMore: Boolean) {
    // The query is recorded before any request, so tab switches and page requests reuse it even if
    // this request fails.
    postOrSetValue(currentQuery, query)

    if (loadMore) {
      postOrSetValue(loading2, true)
      // All three lists are replaced, not only the one searched, so no tab keeps results from an
      // earlier query.
      postOrSetValue(_videoResults, PagedList<Video>())
      postOrSetValue(hashtagResults, PagedList<Hashtag>())
      postOrSetValue(_userResults, PagedList<Friend>())
    }

    when(searchType) {
      SearchType.VIDEO -> searchVideos(query, loadMore)
      SearchType.HASHTAG -> searchHashtags(query, loadMore)
      SearchType.USER -> searchUsers(query, loadMore)
    }
  }

  private fun searchHashtags(query: String, refresh: Boolean) {
    val currentPagedList = hashtagResults.value ?: PagedList()
    // With refresh, page 0 is requested whatever the list holds; without it, a list at currentPage
    // 2 asks for page 3. The captured list, refresh and query go to the consumer that builds the
    // next value.
    val nextPage = if (refresh) 0 else currentPagedList.currentPage + 1
    // The request joins compositeDisposable with every other request here; failures reach
    // HashtagErrorConsumer through ErrorConsumer.
    compositeDisposable.add(
            repository.searchHashtag(query, nextPage)
            .observeOn(schedulerProvider.mainThreadScheduler())
            .subscribe(HashtagResultsConsumer(this, refresh, currentPagedList, query),
                    ErrorConsumer(HashtagErrorConsumer(this))))
  }

  private fun searchUsers(query: String, refresh: Boolean) {
    val currentPagedList = _userResults.value ?: PagedList()
    // Same paging as searchHashtags, applied to the user list.
    val nextPage = if (refresh) 0 else currentPagedList.currentPage + 1
    compositeDisposable.add(
            repository.searchUsername(query, nextPage)
            .observeOn(schedulerProvider.mainThreadScheduler())
            .subscribe(UserResultsConsumer(this, refresh, currentPagedList, query),
                    ErrorConsumer(UserErrorConsumer(this))))
  }

  private fun searchVideos(query: String, refresh: Boolean) {
    val currentPagedList = _videoResults.value ?: PagedList()
    // Same paging as searchHashtags; video search filters by SearchFilter.TITLE.
    val nextPage = if (refresh) 0 else currentPagedList.currentPage + 1
    compositeDisposable.add(
            repository.searchVideo(SearchFilter.TITLE, query, nextPage)
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .subscribe(VideoResultsConsumer(this, refresh, currentPagedList, query),
                            ErrorConsumer(VideoErrorConsumer(this))))
  }

  /**
   * The follow state flips and friendUpdate fires at once, before the request answers; the
   * consumers of the answer tell the row again (the error consumer also gets the friend). Without
   * both userHash and userId no request is made, but the row is still told to rebind.
   */
  fun toggleFollow(friend: Friend, position: Int) {
    val token = friend.userHash
    val userId = friend.userId
    if (!token.isNullOrBlank() && !userId.isNullOrBlank()) {
      if (friend.isFollowedByMe) {
        // The call is subscribed first and the flag flips after it. Answers are observed on
        // AndroidSchedulers.mainThread directly, not through schedulerProvider.
        compositeDisposable.add(repository.unFollow(token, userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UnfollowSuccessConsumer(this, position),
              UnfollowErrorConsumer(this, friend, position)))
        friend.isFollowedByMe = false
        postOrSetValue(friendUpdate, Event(position))

      } else {
        compositeDisposable.add(repository.follow(token, userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FollowSuccessConsumer(this, position),
              FollowErrorConsumer(this, friend, position)))
        friend.isFollowedByMe = true
        postOrSetValue(friendUpdate, Event(position))
      }
    } else {
      postOrSetValue(friendUpdate, Event(position))
    }
  }

  /**
   * Runs the base handling, then clears loading2 so a failed search stops showing progress.
   */
  public override fun handleThrowable(throwable: Throwable) {
    super.handleThrowable(throwable)
    postOrSetValue(loading2, false)
  }

  // The result consumers tell each tab's endless scroll whether its page brought items.
  public override fun onNextPageDataLoaded(success: Boolean, pageKey: Int) =
    super.onNextPageDataLoaded(success, pageKey)

  @JvmName("postOrSetValueOf")
  private fun <T> postOrSetValue(liveData: MutableLiveData<T>, value: T) = liveData.postOrSetValue(value)
}
