/*
 * Model contract for a category video list: load a fresh or next batch by category key, and report
 * the last loaded page.
 */
package com.zalvenix.bermi.video.list;

import com.zalvenix.bermi.mvp.Attachable;

public interface VideoModel extends Attachable<VideoPresenter> {
    void loadVideos(String category, boolean fresh);

    int getPage();
}
