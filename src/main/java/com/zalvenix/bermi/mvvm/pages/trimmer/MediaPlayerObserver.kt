/*
 * Passes each media command to the player controller. Commands that arrive while the controller is
 * null are dropped.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import com.zalvenix.bermi.mvvm.common.media.MediaCommand

internal class MediaPlayerObserver(private val fragment: VideoTrimmerFragment) : Function1<MediaCommand, Unit> {
    override fun invoke(it: MediaCommand) {
        fragment.playerController?.handle(it)
    }
}
