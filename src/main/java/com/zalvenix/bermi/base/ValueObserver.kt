/*
 * Observer that passes each changed value straight to its handler function.
 */
package com.zalvenix.bermi.base

import androidx.lifecycle.Observer

class ValueObserver<T>(private val handler: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        handler(value)
    }
}
