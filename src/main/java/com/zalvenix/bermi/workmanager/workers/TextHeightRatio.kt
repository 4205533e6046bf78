/*
 * Builds the text's vertical position from p1 alone. The result is p1 times 0.11, plus p1 over
 * MODEL_WIDTH times the watermark height, plus 2.
 */
package com.zalvenix.bermi.workmanager.workers

import com.zalvenix.bermi.workmanager.workers.DownloadVideoWorker.Companion.MODEL_WIDTH

internal class TextHeightRatio(
    private val subscriber: DrawTextSubscriber
) : Function4<String, String, String, String, String>{

    override fun invoke(p1: String, p2: String, p3: String, p4: String): String {
        val height=subscriber.watermark.height
        return "$p1*0.11+(${p1}/" +
                "$MODEL_WIDTH)*${height}+2"
    }

}
