/*
 * Stateless command that the controller handles by setting playWhenReady on prepared media.
 */
package com.zalvenix.bermi.mvvm.common.media

object PlayCommand : MediaCommand()
