/*
 * Binds one reply Comment into reply_view_model_layout for a RecyclerView list. Tapping the row
 * reports the commenter name, the comment id and this item to the ReplyClickListener. Tapping the
 * avatar or the name opens the commenter's profile by user hash. The view holder looks up its
 * child views once, when it is created.
 */
package com.zalvenix.bermi.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeAvatarView;
import com.zalvenix.bermi.profile.ProfileActivity;
import com.zalvenix.bermi.retrofit.schema.Comment;

public class ReplyItem extends BaseItem<ReplyItem.ReplyViewHolder, Comment> {

    private final ReplyClickListener listener;

    public ReplyItem(Comment comment, ReplyClickListener listener) {
        super(comment, R.layout.reply_view_model_layout);
        this.listener = listener;
    }

    @Override
    public ReplyViewHolder wrapViewHolder(View view) {
        return new ReplyViewHolder(view);
    }

    @Override
    public void bindViewHolder(ReplyViewHolder holder, int adapterPosition) {
        // Click handlers are set again on every bind, which replaces any handlers left on a
        // recycled holder from an earlier item.
        holder.container.setOnClickListener(view -> listener.onReplyClicked(data.commenterName, data.commentId, ReplyItem.this));
        holder.avatar.setProfileURL(data.profilePhoto);
        holder.avatar.setOnClickListener(view -> ProfileActivity.start(holder.itemView.getContext(), data.commenterUserHash));
        holder.nameView.setText(data.commenterName);
        holder.nameView.setOnClickListener(view -> ProfileActivity.start(holder.itemView.getContext(), data.commenterUserHash));
        holder.commentView.setText(data.comment);
    }

    @Override
    public int getSpanSize() {
        // The same span size is returned for every reply.
        return 840;
    }

    public interface ReplyClickListener {
        void onReplyClicked(String userName, Integer commenterId, ReplyItem item);
    }

    /**
     * Caches the child views so binding does no lookups.
     */
    static class ReplyViewHolder extends RecyclerView.ViewHolder {

        ViewGroup container;
        BermiSimpleDraweeAvatarView avatar;
        TextView nameView, commentView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.reply_container);
            avatar = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.comment_user_name);
            commentView = itemView.findViewById(R.id.comment);
        }
    }

}
