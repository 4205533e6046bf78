package com.zalvenix.bermi.video.ads

import com.zalvenix.bermi.mvvm.model.schema.AdConfig
import java.util.LinkedList

/**
 * take() removes a queued ad. When the view is recycled, that ad is passed back through show().
 */
interface AdProvider<T> {
    val queue: LinkedList<T>
    val renderer: AdBinder<T>?
    val providerName: String?

    // Returns this provider only when it has queued ads; an enabled but empty provider is reset
    fun configure(config: AdConfig) :AdProvider<T>?
        = if (queue.isNotEmpty() && config.isEnabled)
            this
        else {
            if (config.isEnabled)
                reset()
            null
        }
    fun take(): T?
    fun show(data: T)
    fun reset()
}
