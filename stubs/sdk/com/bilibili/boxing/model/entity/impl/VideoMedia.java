// Stand-in for the boxing picker's VideoMedia (see com.bilibili.boxing.AbsBoxingViewFragment): a video
// from MediaStore; getDuration() gives its length as "mm:ss", as the library formats it.
package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.Locale;

public class VideoMedia extends BaseMedia {
    private final String mDuration;

    public VideoMedia(String id, String path, String duration) {
        super(id, path);
        mDuration = duration;
    }

    public String getDuration() {
        try {
            return formatTimeWithMin(Long.parseLong(mDuration));
        } catch (NumberFormatException e) {
            return "0:00";
        }
    }

    private static String formatTimeWithMin(long duration) {
        if (duration <= 0) {
            return String.format(Locale.US, "%02d:%02d", 0, 0);
        }
        long totalSeconds = duration / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return String.format(Locale.US, "%02d:%02d", hours * 60 + minutes, seconds);
    }
}
