package com.zalvenix.bermi.video.ads

/**
 * An AdProvider that keeps its own ads: markShown counts an ad's display once, and an ad passed
 * back through show() after its slot is recycled is destroyed.
 */
interface AdPool<T> : AdProvider<T> {
    fun markShown(ad: T)

    fun destroyAd(ad: T)

    override fun show(data: T) = destroyAd(data)
}
