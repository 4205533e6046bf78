/*
 * Watermark horizontal position: p1 scaled by 0.064, the same factor TextWidthRatio uses.
 */
package com.zalvenix.bermi.workmanager.workers

internal object WatermarkWidthRatio :
    Function4<String, String, String, String, String> {
    override fun invoke(p1: String, p2: String, p3: String, p4: String): String {
        return  "$p1*0.064"
    }

}
