/*
 * LiveData observer that forwards every emitted value to a Kotlin function.
 */
package com.zalvenix.bermi.base

import androidx.lifecycle.Observer

class FunctionObserver<T>(private val handler: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        handler(value)
    }
}
