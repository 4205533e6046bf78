package com.zalvenix.bermi.video.feed

import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.retrofit.request.GetFollowingVideosRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * page holds the last loaded page. Each request asks for page + 1, or 0 on a refresh, and
 * ResponseConsumer sets page to that on success.
 */
class FollowingVideosLoader(internal var page: Int) : VideoListBasePresenter() {
    override fun loadVideos(refresh: Boolean) {
        subscriptions.add(
        serviceApi.getFollowingVideos(
                GetFollowingVideosRequest(UserSession.getInstance().userHash, if (refresh) 0 else page + 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(SuccessPredicate)
                .subscribe(ResponseConsumer(this, refresh), ErrorConsumer(this)))
    }
}
