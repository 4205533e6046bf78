/*
 * When the binary loads, sets the shared flag and starts the converter's conversion. When loading
 * fails, reports unavailability through the owner's callback.
 */
package com.zalvenix.bermi.video2

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler

class BaseConverterListener(private val converter: BaseConverter,
                            private val owner: BaseConverter) : LoadBinaryResponseHandler() {
    override fun onSuccess() {
        FfmpegProgressParser.isEnabled = true
        BaseConverter.startConversion(converter)
    }

    override fun onFailure() = owner.onNotAvailable(null)
}
