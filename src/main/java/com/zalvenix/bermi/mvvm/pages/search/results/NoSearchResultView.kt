/*
 * Empty-state view that HashtagResultsFragment shows when a search finds nothing. It is a
 * LinearLayout that inflates layout_no_search_result into itself from all three constructors, so
 * XML and code creation give the same children.
 */
package com.zalvenix.bermi.mvvm.pages.search.results

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zalvenix.bermi.R

class NoSearchResultView : LinearLayout {
  constructor(context: Context) : super(context) {
    inflateLayout(null)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    inflateLayout(attrs)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    inflateLayout(attrs)
  }

  fun inflateLayout(attrs: AttributeSet?) {
    View.inflate(context, R.layout.layout_no_search_result, this)
  }
}
