/*
 * Contract for receiving progress updates, enabled-state changes and an amount value.
 */
package com.zalvenix.bermi.video.trending

interface ProgressListener {
    fun onProgressChanged(currentProgressInt: Int, maxValue: Int, animate: Boolean)
    fun onEnabledChanged(enabled: Boolean)
    var amount: Int
}
