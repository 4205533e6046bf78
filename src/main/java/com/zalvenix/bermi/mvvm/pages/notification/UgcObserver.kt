package com.zalvenix.bermi.mvvm.pages.notification

import androidx.lifecycle.Observer
import com.zalvenix.bermi.common.BaseItem

//We observe ugc notifications and merge them with system notifications
//they are two separate APIs that return two separate lists
internal class UgcObserver(private val viewModel: NotificationViewModel) : Observer<Any> {
    /**
     * The cast relies on ugcSource carrying a list of BaseItem. A null value is passed through and
     * treated as empty when merged.
     */
    override fun onChanged(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        mergeUgcNotifications(value as List<BaseItem<*, *>>?)
    }

    private fun mergeUgcNotifications(ugc: List<BaseItem<*, *>>?) {
        // This reads whatever system list is current, which may still be null before the first
        // system page arrives.
        viewModel.mergeNotifications(ugc, viewModel.systemSource.value)
    }
}
