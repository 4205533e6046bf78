/*
 * Function object that builds a new ItemAdapter on each call.
 */
package com.zalvenix.bermi.mvvm.pages.search.results

import com.zalvenix.bermi.common.ItemAdapter

internal object ItemAdapterInitializer : () -> ItemAdapter {
  override fun invoke(): ItemAdapter {
    return ItemAdapter()
  }
}
