/*
 * Hosts a camera preview: the view listens to its own surface events and starts the controller's
 * preview once the surface is ready.
 */
package com.zalvenix.bermi.mvvm.common.views

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import com.zalvenix.bermi.camera.VideoCameraController

class CameraTextureView(
        context: Context,
        private val camera: VideoCameraController,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
): TextureView(context, attrs, defStyle), TextureView.SurfaceTextureListener {

    init {
        surfaceTextureListener = this
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Gets the surface's initial size; later size changes are ignored and do not restart the
        // preview.
        camera.startPreview(this, width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // Ignore
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning true lets TextureView release the SurfaceTexture itself after this call.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // Ignore
    }

}
