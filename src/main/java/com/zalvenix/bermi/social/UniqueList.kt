/*
 * Keeps items in insertion order without duplicates, using a set for membership checks alongside
 * the ordered list.
 */
package com.zalvenix.bermi.social

class UniqueList<T> {

    private val items = mutableListOf<T>()
    private val seenItems = mutableSetOf<T>()

    fun clear() {
        items.clear()
        seenItems.clear()
    }

    fun getItems(): List<T> {
        return items
    }

    fun addAllUnique(newList: List<T>): List<T> {
        // Duplicates within newList are dropped too. Adding [a, b, a] to an empty list stores and
        // returns [a, b].
        val addedList = newList.filter { item ->
            if (seenItems.contains(item)) {
                false
            } else {
                items.add(item)
                seenItems.add(item)
                true
            }
        }
        return addedList
    }
}
