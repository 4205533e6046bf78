/*
 * Lets a caller release a video host and read its current VideoFragment, which may be null.
 */
package com.zalvenix.bermi.video

interface VideoHost {
    fun release()
    fun getState(): VideoFragment?
}
