/*
 * Hands the media info carried by an event to the fragment's loadMedia, which switches pages.
 * Nothing happens when the event yields null.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.mvvm.common.media.MediaInfo

internal class MediaInfoObserver(private val fragment: VideoTrimmerFragment) : Function1<Event<MediaInfo>, Unit> {
    override fun invoke(it: Event<MediaInfo>) {
        it.getContentIfNotHandled()?.let {
            fragment.loadMedia(it)
        }
    }
}
