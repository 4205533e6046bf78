package com.zalvenix.bermi.photopicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvenix.bermi.R;

import c.h.a.f.d_2;

public class PhotoPickerPreviewVideoView extends c.h.a.g.c_2 {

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
    protected void a(Context context) {
        // The superclass setup runs first, so the assignments below override what it set.
        super.a(context);

        t = true;
        S();

        Ga = null;
        Fa = null;
        Ia = null;
        va = null;
        xa = null;

        c_4 = (ViewGroup) findViewById(R.id.video_container);
        d_2.a(0);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain video_container, which a() looks up.
        return R.layout.video_picker_view_layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false consumes no touches and leaves them to other handlers.
        return false;
    }

    public void stopPlayback() {
        z();
    }
}
