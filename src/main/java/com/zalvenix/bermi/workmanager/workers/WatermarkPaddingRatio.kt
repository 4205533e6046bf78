/*
 * Watermark vertical position: p1 scaled by 0.11, the first term of TextHeightRatio.
 */
package com.zalvenix.bermi.workmanager.workers

internal object WatermarkPaddingRatio :
    Function4<String, String, String, String, String> {
    override fun invoke(p1: String, p2: String, p3: String, p4: String)=  "$p1*0.11"


}
