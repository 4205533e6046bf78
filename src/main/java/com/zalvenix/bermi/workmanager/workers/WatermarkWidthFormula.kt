/*
 * Watermark width formula: p1 times the preformatted width ratio string built in
 * DrawWatermarkSubscriber.
 */
package com.zalvenix.bermi.workmanager.workers

internal class WatermarkWidthFormula(
    private val watermarkWidthRatio: String
) : Function4<String, String, String, String, String> {
    override fun invoke(p1: String, p2: String, p3: String, p4: String)
    = "$p1*$watermarkWidthRatio"

}
