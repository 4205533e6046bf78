/*
 * Relays comment sheet events to one video row: a comment count change asks the adapter to refresh
 * its count, and closing the sheet restarts the row's comment marquee.
 */
package com.zalvenix.bermi.video;

import com.zalvenix.bermi.comment.CommentFragment;

class DialogDismissListener implements CommentFragment.CommentFragmentListener {

    final VideoModelAdapter adapter;
    final VideoModelAdapter.VideoViewHolder holder;

    DialogDismissListener(VideoModelAdapter adapter, VideoModelAdapter.VideoViewHolder holder) {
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
