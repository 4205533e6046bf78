/*
 * Contract for a console that reports whether it is enabled and can be opened.
 */
package com.zalvenix.bermi.common.util

interface DevConsole {
    fun isEnabled(): Boolean
    fun open()
}
