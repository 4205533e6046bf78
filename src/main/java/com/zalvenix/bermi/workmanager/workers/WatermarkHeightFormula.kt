/*
 * Watermark height formula: p3 times the preformatted height-to-width ratio string.
 */
package com.zalvenix.bermi.workmanager.workers

internal class WatermarkHeightFormula(
        private val watermarkHeightRatio: String
) : Function4<String, String, String, String, String> {
    override fun invoke(p1: String, p2: String, p3: String, p4: String)=
            "$p3*$watermarkHeightRatio"

}
