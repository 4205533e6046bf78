/*
 * Passes each emitted path to the fragment's trimFile, which loads that file into the trimmer
 * view.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

internal class TrimFileObserver(private val fragment: VideoTrimmerFragment) : Function1<String, Unit> {
    override fun invoke(it: String) {
        fragment.trimFile(it)
    }
}
