package com.zalvenix.bermi.base

import com.zalvenix.bermi.common.ui.EndlessScrollListener

/**
 * Holds a fixed index and reports it to the owner each time its list wants the next page.
 */
class ItemSelectionCallback(private val owner: BasePresenterFragment<*, *, *>,
                            private val index: Int) : EndlessScrollListener.LoadMoreListener {

    override fun onLoadMore() {
        owner.onIndexChanged(index)
    }
}
