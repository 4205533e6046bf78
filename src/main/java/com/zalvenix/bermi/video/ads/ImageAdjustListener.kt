/*
 * Sets adjustViewBounds on each ImageView added to the watched ViewGroup, so the image view sizes
 * to its image's aspect ratio. Removals are ignored.
 */
package com.zalvenix.bermi.video.ads

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class ImageAdjustListener: ViewGroup.OnHierarchyChangeListener {

    override fun onChildViewAdded(parent: View?, child: View?) {
        if (child is ImageView) {
            child.adjustViewBounds = true
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
    }
}
