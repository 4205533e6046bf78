/*
 * Command carrying the paths to load and one microsecond clip window for all.
 */
package com.zalvenix.bermi.mvvm.common.media

data class Start(val paths: List<String>, val startUs: Long, val endUs: Long) : MediaCommand()
