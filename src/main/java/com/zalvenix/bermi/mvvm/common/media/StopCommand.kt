/*
 * Stateless command that the controller handles by stopping and resetting, discarding loaded
 * media.
 */
package com.zalvenix.bermi.mvvm.common.media

object StopCommand : MediaCommand()
