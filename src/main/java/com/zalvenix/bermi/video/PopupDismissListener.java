/*
 * Forwards comment sheet events to one row. Count changes make the adapter refresh its count, and
 * dismissing the sheet starts the row's comment marquee again.
 */
package com.zalvenix.bermi.video;

import com.zalvenix.bermi.comment.CommentFragment;

class PopupDismissListener implements CommentFragment.CommentFragmentListener {
    final VideoModelAdapter adapter;
    final VideoModelAdapter.VideoViewHolder holder;


    PopupDismissListener(VideoModelAdapter adapter, VideoModelAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCommentCountChanged() {
        adapter.updateCommentCount();
    }

    @Override
    public void onDismiss() {
        holder.commentMarquee.start();
    }
}
