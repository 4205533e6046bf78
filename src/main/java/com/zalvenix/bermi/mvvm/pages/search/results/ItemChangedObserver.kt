/*
 * Relays each position event to FriendResultsFragment's adapter as a payload change; an Event
 * whose content comes back null is skipped.
 */
package com.zalvenix.bermi.mvvm.pages.search.results

import androidx.lifecycle.Observer
import com.zalvenix.bermi.adapters.Event

internal class ItemChangedObserver<T>(private val adapterOwner: FriendResultsFragment) : Observer<Event<Int>> {

  override fun onChanged(pos: Event<Int>) {
    pos.getContentIfNotHandled()?.let {
      adapterOwner.userResultsListAdatper.notifyItemChanged(it, Any())
    }
  }

}
