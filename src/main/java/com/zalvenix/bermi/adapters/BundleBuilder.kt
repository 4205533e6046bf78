package com.zalvenix.bermi.adapters

import android.os.Bundle

/**
 * Collects extras for a screen to open.
 */
class BundleBuilder {

    private val bundle = Bundle()

    fun put(key: String, value: String?): BundleBuilder = apply { bundle.putString(key, value) }

    fun put(key: String, value: Int): BundleBuilder = apply { bundle.putInt(key, value) }

    fun put(key: String, value: Long): BundleBuilder = apply { bundle.putLong(key, value) }

    fun put(key: String, value: Boolean): BundleBuilder = apply { bundle.putBoolean(key, value) }

    fun toBundle(): Bundle = Bundle(bundle)
}
