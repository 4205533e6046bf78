/*
 * Accepts every response, so the filter in FollowingVideosLoader passes all of them to
 * ResponseConsumer.
 */
package com.zalvenix.bermi.video.feed

import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse
import com.zalvenix.bermi.retrofit.schema.Video
import io.reactivex.functions.Predicate

internal object SuccessPredicate : Predicate<BaseResponse<List<Video>>> {
    override fun test(resp: BaseResponse<List<Video>>): Boolean = true
}
