// Stand-in for GSYVideoPlayer's VideoAllCallBack (see video/base/GSYVideoView): the prepared callback.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);
}
