/*
 * Casts both arguments to Size2D, so T must be Size2D; wider sizes sort first.
 */
package com.zalvenix.bermi.util

import com.zalvenix.bermi.camera.Size2D

/**
 * Orders sizes by descending width
 */
internal class SizeComparator<T> : Comparator<T> {
    override fun compare(lhs: T, rhs: T): Int =
            compareValues((rhs as Size2D).width, (lhs as Size2D).width)
}
