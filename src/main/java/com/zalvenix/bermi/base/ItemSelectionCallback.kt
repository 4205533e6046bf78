package com.zalvenix.bermi.base

import com.zalvenix.bermi.common.ui.EndlessScrollListener

/**
 * Holds a fixed index and reports it to the owner on each selection.
 */
class ItemSelectionCallback(private val owner: BasePresenterFragment,
                            private val index: Int) : EndlessScrollListener.LoadMoreListener {

    override fun onSelected() {
        owner.onIndexChanged(index)
    }
}
