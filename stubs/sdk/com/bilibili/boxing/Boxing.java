// Stand-in for the boxing picker's Boxing entry (see AbsBoxingViewFragment): joins a picker fragment
// to the listener that receives the picked media.
package com.bilibili.boxing;

import android.content.Intent;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.List;

public class Boxing {

    public interface OnBoxingFinishListener {
        void onBoxingFinish(Intent intent, List<BaseMedia> medias);
    }

    private Boxing() {
    }

    public static Boxing get() {
        return new Boxing();
    }

    public void setupFragment(AbsBoxingViewFragment fragment, OnBoxingFinishListener onFinishListener) {
        fragment.setOnFinishListener(onFinishListener);
    }
}
