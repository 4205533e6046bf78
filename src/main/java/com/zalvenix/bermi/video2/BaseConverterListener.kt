package com.zalvenix.bermi.video2

import com.github.hiteshsondhi88.libffmpeg.m

class BaseConverterListener(private val converter: BaseConverter,
                            private val owner: BaseConverter) : m() {
    /**
     * Setting the shared flag makes later starts skip straight to conversion.
     */
    override fun onSuccess() {
        FfmpegProgressParser.isEnabled = true
        BaseConverter.startConversion(converter)
    }

    override fun onFailure() = owner.onNotAvailable(null)
}
