/*
 * Builds one list item for a Hashtag. It binds the tag text into stub_hashtag_result and, on tap,
 * calls the optional HashtagClickListener and then logs a search click.
 */
package com.zalvenix.bermi.mvvm.pages.search.results

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.common.EventTracker
import com.zalvenix.bermi.mvvm.model.schema.Hashtag

class HashtagResultsAdapter(hashtag: Hashtag,
                            private val listener: HashtagClickListener?)
  : BaseItem<HashtagResultsAdapter.ViewHolder, Hashtag>(hashtag, R.layout.stub_hashtag_result) {

  override fun getSpanSize(): Int {
    return 840
  }

  override fun wrapViewHolder(itemView: View): ViewHolder {
    return ViewHolder(itemView)
  }

  override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
    viewHolder.textView.text = data.tag
    // The click reads adapterPosition at tap time, not at bind time; when the listener is null,
    // the click is still tracked.
    viewHolder.itemView.setOnClickListener {
      listener?.onHashtagClick(viewHolder.adapterPosition, data)
      EventTracker.trackSearchClickHashtagResult(viewHolder.itemView.context)
    }
  }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView = itemView.findViewById(R.id.hashtagTextView)
  }

  interface HashtagClickListener {
    fun onHashtagClick(adapterPosition: Int, hashtag: Hashtag)
  }
}
