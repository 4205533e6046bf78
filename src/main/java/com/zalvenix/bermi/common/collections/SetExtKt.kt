/*
 * Removes then re-adds an element, placing it last in insertion-ordered sets.
 */
package com.zalvenix.bermi.common.collections

fun <T> MutableSet<T>.moveToEnd(element: T) {
    remove(element)
    add(element)
}
