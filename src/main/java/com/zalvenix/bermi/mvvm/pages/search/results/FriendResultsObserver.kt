/*
 * Function object that hands each PagedList of friends it is invoked with to its fragment's
 * updateFriends.
 */
package com.zalvenix.bermi.mvvm.pages.search.results

import com.zalvenix.bermi.mvvm.model.PagedList
import com.zalvenix.bermi.retrofit.schema.Friend

internal class FriendResultsObserver(private val owner: FriendResultsFragment) : (PagedList<Friend>) -> Unit {

  override fun invoke(p1: PagedList<Friend>) {
    onFriends(p1)
  }

  fun onFriends(list: PagedList<Friend>) {
    owner.updateFriends(list)
  }
}
