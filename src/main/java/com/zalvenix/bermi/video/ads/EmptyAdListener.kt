/*
 * Gives VideoAdCallback's request, failure and ready callbacks empty bodies for subclasses.
 */
package com.zalvenix.bermi.video.ads

abstract class EmptyAdListener : VideoAdCallback {
    override fun onRequested() { }
    override fun onFailed(errCode: String) { }
    override fun onReady() { }
}
