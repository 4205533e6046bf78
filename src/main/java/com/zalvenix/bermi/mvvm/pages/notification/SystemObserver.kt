package com.zalvenix.bermi.mvvm.pages.notification

import androidx.lifecycle.Observer
import com.zalvenix.bermi.common.BaseItem

//We observe system notifications and merge them with ugc notifications
//they are two separate APIs that return two separate lists
internal class SystemObserver(private val viewModel: NotificationViewModel) : Observer<Any> {
    /**
     * The cast relies on systemSource carrying a list of BaseItem. A null value is passed through
     * and treated as empty when merged.
     */
    override fun onChanged(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        mergeSystemNotifications(value as List<BaseItem<*, *>>?)
    }

    private fun mergeSystemNotifications(system: List<BaseItem<*, *>>?) {
        // This reads whatever ugc list is current, which may still be null before the first ugc
        // page arrives.
        viewModel.mergeNotifications(system, viewModel.ugcSource.value)
    }
}
