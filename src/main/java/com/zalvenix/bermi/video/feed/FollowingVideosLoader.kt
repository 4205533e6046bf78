package com.zalvenix.bermi.video.feed

import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.retrofit.request.GetFollowingVideosRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * page holds the last loaded page. Each request asks for page + 1, and ResponseConsumer increments
 * page per response.
 */
class FollowingVideosLoader(internal var page: Int) : VideoListBasePresenter() {
    override fun loadVideos(refresh: Boolean) {
        // The next page is requested, so a refresh restarts at page 0
        if (refresh)
            page = -1

        subscriptions.add(
        serviceApi.getFollowingVideos(
                GetFollowingVideosRequest(UserSession.getInstance().userHash, page + 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(SuccessPredicate)
                .subscribe(ResponseConsumer(this, refresh), ErrorConsumer(this)))
    }
}
