/*
 * Links a video row's scrolling comment marquee to the adapter. When the marquee needs another
 * page, it passes the current video and offset to the adapter's callback; a tap stops the marquee
 * and opens the comment sheet.
 */
package com.zalvenix.bermi.video;

import com.zalvenix.bermi.comment.CommentMarquee;
import com.zalvenix.bermi.retrofit.schema.Video;

class MarqueeCallback implements CommentMarquee.InteractionListener {
    final VideoModelAdapter adapter;
    final VideoModelAdapter.VideoViewHolder holder;

    MarqueeCallback(VideoModelAdapter adapter, VideoModelAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onPageNeeded(int offset) {
        // With no callback set, page requests are dropped.
        if (adapter.callback != null) {
            // adapter.data is cast to Video, so it must hold a Video whenever a page is requested.
            adapter.callback.onCommentPositionChanged((Video) adapter.data, offset);
        }
    }

    @Override
    public void onMarqueeClicked(CommentMarquee marquee) {
        marquee.stop();
        adapter.showCommentSheet(holder);
    }

}
