package com.zalvenix.bermi.video.feed

import com.zalvenix.bermi.common.util.CommonUtils
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse
import com.zalvenix.bermi.retrofit.schema.Video
import io.reactivex.functions.Consumer

internal class ResponseConsumer(
        private val owner: FollowingVideosLoader,
        private val refresh: Boolean)
    : Consumer<BaseResponse<List<Video>>> {

    override fun accept(resp: BaseResponse<List<Video>>) {
        // A false status reports the error; the page advances and the videos are delivered only
        // on success.
        if (!resp.status)
            owner.view.onVideoError(CommonUtils.extractErrorMessage(resp.error))
        else {
            owner.page = if (refresh) 0 else owner.page + 1
            owner.view.onVideosLoaded(resp.data, refresh)
        }
    }
}
