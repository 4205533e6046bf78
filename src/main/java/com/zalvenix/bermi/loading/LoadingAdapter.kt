/*
 * Supplies a loading-spinner item inflated from stub_loading, whose progress bar is tinted with
 * the primary text color each time a holder is bound.
 */
package com.zalvenix.bermi.loading

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.common.ui.ViewUtils

class LoadingAdapter : BaseItem<LoadingAdapter.LoadingViewHolder, Any>(R.layout.stub_loading) {

  private var textColor = R.color.primaryTextColor

  override fun wrapViewHolder(view: View): LoadingViewHolder {
    return LoadingViewHolder(view)
  }

  /**
   * The color resource is resolved against the item view's own context at bind time, so it follows
   * that view's theme.
   */
  override fun onBindViewHolder(holder: LoadingViewHolder, position: Int) {
    holder.itemView.run {
      ViewUtils.tintProgressBar(
        findViewById(ViewIds.spinnerView),
        ContextCompat.getColor(context, textColor)
      )
    }
  }

  override fun getSpanSize(): Int = 840

  class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
