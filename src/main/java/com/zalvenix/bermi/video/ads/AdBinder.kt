/*
 * Renders one ad of type T into a native ad view holder.
 */
package com.zalvenix.bermi.video.ads

interface AdBinder<T> {
    fun bind(holder: NativeAdAdapter.NativeAdViewHolder, ad: T, listener: NativeAdAdapter.AdListener2)
}
