/*
 * Builds a new DefaultDataSourceFactory on each call, from the player view's context with user
 * agent Bermi.
 */
package com.zalvenix.bermi.mvvm.common.media

import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

internal class PlayerDataSourceFactory(private val playerView: PlayerView) : () -> DefaultDataSourceFactory {
    override fun invoke(): DefaultDataSourceFactory {
        return DefaultDataSourceFactory(playerView.context, "Bermi")
    }
}
