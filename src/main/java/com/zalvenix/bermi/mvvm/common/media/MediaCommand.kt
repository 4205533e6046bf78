/*
 * Sealed root of the commands that ExoPlayerController.handle dispatches on.
 */
package com.zalvenix.bermi.mvvm.common.media

sealed class MediaCommand
