/*
 * Wraps one SimpleExoPlayer, created at construction and attached to the given PlayerView, and
 * drives it from MediaCommand values routed through handle. A Start command turns each path into
 * an extractor source that shares one lazily built data source factory. When the command's
 * microsecond window is valid, every source is clipped to that same window. The player then plays
 * the single source or the sources joined in order. Play and pause only toggle playWhenReady, stop
 * resets the player, and release frees it.
 */
package com.zalvenix.bermi.mvvm.common.media

import android.net.Uri
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

/**
 * A class that controls Exoplayer to perform media actions.
 * It receives a [MediaCommand] and performs the corresponding media action.
 * It is capable of handling [MediaCommand] objects of the following types [Start], [PlayCommand], [PauseCommand] and [StopCommand]
 **/
class ExoPlayerController(
        playerView: PlayerView,
        repeatMode: Int = Player.REPEAT_MODE_ALL) {
    /**
     * The player takes the constructor's repeat mode, which defaults to repeat-all, and attaches
     * itself to the view before any media is loaded.
     */
    private val player: SimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(playerView.context).apply {
        this.repeatMode = repeatMode
        playerView.player = this
    }
    /**
     * Lazy, so the user agent and factory are built only on the first load that has paths.
     */
    private val dataSourceFactory: DataSource.Factory by lazy {
        DefaultDataSourceFactory(playerView.context, Util.getUserAgent(playerView.context, playerView.context.packageName))
    }

    fun load(status: Start) {
        // An empty path list yields null, so nothing is prepared and any current playback
        // continues untouched.
        status.paths.takeIf { it.isNotEmpty() }?.let {
            it.map { path ->
                ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path))
            }.let { sources -> sources.map { source -> clip(source, status) } }
                    .let { sources ->
                        if (sources.isNotEmpty()) {
                            concatenate(sources.toTypedArray())
                        } else null
                    }
        }?.apply {
            // This is set before prepare so that playback starts as soon as the source is ready.
            player.playWhenReady = true
            player.prepare(this)
        }
    }

    fun release() = player.release()

    fun play() {
        player.playWhenReady = true
    }

    fun stop() {
        // Passing true resets the player and drops the prepared source, so play does nothing until
        // a new Start is loaded.
        player.stop(true)
    }

    fun pause() {
        player.playWhenReady = false
    }

    fun handle(status: MediaCommand) {
        when (status) {
            is Start -> load(status)
            is PlayCommand -> play()
            is PauseCommand -> pause()
            is StopCommand -> stop()
        }
    }

    private fun clip(source: MediaSource, status: Start): MediaSource =
            if (isValidClip(status.startUs, status.endUs)) ClippingMediaSource(source, status.startUs, status.endUs) else source

    /**
     * A single source is used as is; two or more are joined in list order.
     */
    private fun concatenate(sources: Array<MediaSource>): MediaSource =
            if (sources.size == 1) sources[0] else ConcatenatingMediaSource(*sources)

    /**
     * For example, start 0 and end 5000000 keep the first five seconds, while end 0 or start ≥ end
     * leaves the source unclipped.
     */
    private fun isValidClip(startUs: Long, endUs: Long): Boolean = startUs >= 0 && endUs > 0 && startUs < endUs
}
