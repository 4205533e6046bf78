/*
 * Stateless command that the controller handles by clearing playWhenReady, keeping position.
 */
package com.zalvenix.bermi.mvvm.common.media

object PauseCommand : MediaCommand()
