package com.zalvenix.bermi.adapters

/**
 * Wraps a value handed out through LiveData so that it is acted on once: getContentIfNotHandled
 * gives it the first time and null afterwards, peekContent always gives it.
 */
open class Event<out T>(private val content: T) {

    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) {
            return null
        }
        handled = true
        return content
    }

    /** Same as contentIfNotHandled, under the name some observers read. */
    val valueIfNotHandled: T?
        get() = getContentIfNotHandled()

    fun peekContent(): T = content

    fun hasBeenHandled(): Boolean = handled
}
