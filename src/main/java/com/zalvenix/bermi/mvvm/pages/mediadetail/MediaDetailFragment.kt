/*
 * Plays the media described by the ARG_MEDIA_INFO argument in a PlayerView through an
 * ExoPlayerController. The controller exists from onViewCreated to onDestroyView. Playback pauses
 * and resumes with the fragment, and the controller is released and dropped together with the
 * view.
 */
package com.zalvenix.bermi.mvvm.pages.mediadetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ui.PlayerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.mvvm.common.media.ExoPlayerController
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.media.Start

/**
 * Full-screen preview of the media about to be posted: its files play in a loop, clipped to the
 * chosen range when it has one.
 */
class MediaDetailFragment : Fragment() {

    private var playerController: ExoPlayerController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_media_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the argument no controller is made, and the null-safe calls in the lifecycle
        // methods then do nothing.
        val mediaInfo = arguments?.getParcelable<MediaInfo>("ARG_MEDIA_INFO") ?: return
        playerController = ExoPlayerController(view.findViewById<PlayerView>(ViewIds.playerView)!!).apply {
            // The clip bounds are scaled by 1000 for Start; for example, clipStart 2 and clipEnd 7
            // become 2000 and 7000.
            handle(Start(mediaInfo.paths, mediaInfo.clipStart * 1000L, mediaInfo.clipEnd * 1000L))
        }
    }

    override fun onPause() {
        super.onPause()
        playerController?.pause()
    }

    override fun onResume() {
        super.onResume()
        playerController?.play()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        playerController?.release()
        // Setting the field to null means a pause or resume after the view is gone never reaches a
        // released player.
        playerController = null
    }

    companion object {
        @JvmStatic
        fun newInstance(arguments: Bundle?): MediaDetailFragment =
            MediaDetailFragment().also { it.arguments = arguments }
    }
}
