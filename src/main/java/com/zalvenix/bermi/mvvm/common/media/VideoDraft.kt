/*
 * Base for drafts: each has a path, a directory, a title and a creation time used for ordering.
 */
package com.zalvenix.bermi.mvvm.common.media

import android.os.Parcelable

public abstract class VideoDraft : Comparable<VideoDraft>, Parcelable {
    public abstract val path: String
    public abstract val directory: String
    /**
     * Set at construction and absent from the subclasses' parcels, so a draft read from a parcel
     * gets the time it was recreated.
     */
    public val createdAt: Long = System.currentTimeMillis()
    public abstract var title: String?

    // Newer drafts sort first.
    override fun compareTo(other: VideoDraft): Int = when {
        this === other -> 0
        this.createdAt == other.createdAt -> 0
        this.createdAt < other.createdAt -> 1
        else -> -1
    }
}
