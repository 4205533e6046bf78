/*
 * Video preview player built on the base player class with its own layout, stripped of the
 * thumbnail, loading indicator and control bars, and not consuming touches itself.
 */
package com.zalvenix.bermi.photopicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvenix.bermi.R;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

public class PhotoPickerPreviewVideoView extends com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer {

    public PhotoPickerPreviewVideoView(Context context, Boolean autoPlay) {
        super(context, autoPlay);
    }

    public PhotoPickerPreviewVideoView(Context context) {
        super(context);
    }

    public PhotoPickerPreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // Clearing these fields after super.init drops the base player's built-in widgets; video
        // is rendered into video_container from the custom layout.
        mCache = true;
        hideAllWidget();

        mThumbImageView = null;
        mThumbImageViewLayout = null;
        mLoadingProgressBar = null;
        mTopContainer = null;
        mBottomContainer = null;

        mTextureViewContainer = (ViewGroup) findViewById(R.id.video_container);
        // This is a static setting, so it applies to every player in the process, not only this
        // view.
        GSYVideoType.setShowType(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_picker_view_layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed so they reach other handlers.
        return false;
    }

    public void stopPlayback() {
        // Only pauses; the player is not released here.
        onVideoPause();
    }
}
