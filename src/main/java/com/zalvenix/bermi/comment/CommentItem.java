/*
 * Binds one comment row and owns its nested reply list. Reply state such as loaded replies, the
 * next page and the expanded flag lives on the item, so it survives while RecyclerView recycles
 * holders, and each bind rebuilds the reply list from it. User actions go out through
 * CommentItemListener to the fragment. Reply pages come back through addReplies, which redraws
 * only while the last bound holder is still reachable.
 */
package com.zalvenix.bermi.comment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.ItemAdapter;
import com.zalvenix.bermi.common.ui.ImageUtils;
import com.zalvenix.bermi.common.ui.ViewUtils;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeAvatarView;
import com.zalvenix.bermi.profile.ProfileActivity;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.VideoCommentReply;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class CommentItem extends BaseItem<CommentItem.CommentViewHolder, Comment> implements ReplyItem.ReplyClickListener {

    private final CommentItemListener listener;

    /**
     * Set after the first reply page arrives; from then on hasMoreReplies alone decides whether
     * the more-replies row shows.
     */
    private boolean repliesLoaded;

    /**
     * All replies loaded or posted so far, in arrival order; each bind rebuilds the reply list
     * from it.
     */
    private List<Comment> replies = new LinkedList<>();

    /**
     * Each comment has its own reply adapter, reattached to whichever holder binds it.
     */
    private ItemAdapter replyAdapter = new ItemAdapter();

    /**
     * Next reply page to request; it starts at 0 and becomes pageNumber + 1 after each page.
     */
    private int replyPage;

    /**
     * Weak, so a recycled or detached row isn't kept alive; async updates use it only while it
     * still resolves.
     */
    private WeakReference<CommentViewHolder> holder;

    private boolean repliesExpanded;

    private boolean hasMoreReplies;

    public CommentItem(Comment comment, CommentItemListener listener) {
        super(comment, R.layout.comment_view_model_layout);
        this.listener = listener;
    }

    @Override
    public CommentViewHolder wrapViewHolder(View view) {
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder viewHolder, int position) {
        Context context = viewHolder.itemView.getContext();
        holder = new WeakReference<>(viewHolder);
        // Reporting the bind first lets the fragment start loading the next page when this is the
        // last row.
        listener.onCommentBound(position, data);
        // The tap view opens the menu for the comment itself, so no ReplyItem is passed.
        viewHolder.tapView.setOnClickListener(view -> listener.onReplyClicked(CommentItem.this, data.commenterName, Integer.valueOf(data.commentId)));
        viewHolder.userNameView.setText(data.commenterName);
        viewHolder.userNameView.setOnClickListener(view -> ProfileActivity.start(viewHolder.itemView.getContext(), data.commenterUserHash));
        viewHolder.commentText.setText(data.comment);
        viewHolder.likeIcon.setOnClickListener(view -> listener.onLikeClicked(position, data));
        viewHolder.likeCount.setText(String.valueOf(data.totalLikes));
        viewHolder.likeCount.setOnClickListener(view -> listener.onLikeClicked(position, data));
        viewHolder.avatarView.setProfileURL(data.profilePhoto);
        viewHolder.avatarView.setOnClickListener(view -> {
            ProfileActivity.start(context, data.commenterUserHash);
        });

        if (data.isLiked()) {
            ImageUtils.tintImage(viewHolder.likeIcon, context, R.color.red);
        } else {
            ImageUtils.tintImage(viewHolder.likeIcon, context, R.color.grey);
        }

        // Expanding with no replies yet shows the spinner and requests page replyPage; in every
        // other case the row just redraws. bindRepliesState hides the spinner again once
        // addReplies arrives.
        viewHolder.showRepliesButton.setOnClickListener(view -> {
            repliesExpanded = !repliesExpanded;
            if (repliesExpanded && replies.isEmpty()) {
                viewHolder.repliesProgress.setVisibility(View.VISIBLE);
                listener.loadReplies(position, data.commentId, replyPage);
            } else {
                bindRepliesState(viewHolder);
            }
        });

        // Requests the next page; the spinner stays until addReplies redraws the row.
        viewHolder.showMoreRepliesButton.setOnClickListener(view -> {
            viewHolder.moreRepliesProgress.setVisibility(View.VISIBLE);
            listener.loadReplies(position, data.commentId, replyPage);
        });

        ViewUtils.tintProgressBar(viewHolder.repliesProgress, Color.BLACK);
        ViewUtils.tintProgressBar(viewHolder.moreRepliesProgress, Color.BLACK);
        bindRepliesState(viewHolder);

        // The reply adapter moves onto this holder's recycler and is refilled from the stored
        // replies, so a recycled holder never keeps another comment's replies.
        RecyclerView recyclerView = viewHolder.replyRecycler;
        replyAdapter.setAllowDuplicates(true);
        recyclerView.setAdapter(replyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        List<ReplyItem> replyItems = new LinkedList<>();
        for (Comment reply : replies) {
            replyItems.add(new ReplyItem(reply, this));
        }
        replyAdapter.setItems(replyItems, true);
    }

    private void bindRepliesState(final CommentViewHolder viewHolder) {
        Context context = viewHolder.itemView.getContext();

        // The reply list shows only when it is expanded and non-empty.
        if (repliesExpanded && replies.size() > 0) {
            viewHolder.replyRecycler.setVisibility(View.VISIBLE);
        } else {
            viewHolder.replyRecycler.setVisibility(View.GONE);
        }

        // The toggle appears only when the comment has replies, and its text follows the expanded
        // state.
        if (data.totalReplies > 0 && !repliesExpanded) {
            viewHolder.repliesContainer.setVisibility(View.VISIBLE);
            viewHolder.showRepliesButton.setText(context.getString(R.string.view_all_replies));
        } else if (data.totalReplies > 0 && repliesExpanded) {
            viewHolder.repliesContainer.setVisibility(View.VISIBLE);
            viewHolder.showRepliesButton.setText(context.getString(R.string.hide_all_replies));
        } else {
            viewHolder.repliesContainer.setVisibility(View.GONE);
        }

        // Before any page loads, the server total decides: 5 replies with 1 posted locally gives 5
        // > 1, so the row shows. After a load only hasMoreReplies counts, so 3 of 5 loaded with
        // hasMore false hides it.
        boolean canLoadMore = hasMoreReplies || (!repliesLoaded && data.totalReplies > replies.size());
        viewHolder.moreRepliesContainer.setVisibility(canLoadMore && repliesExpanded ? View.VISIBLE : View.GONE);
        // Every redraw resets both spinners, and INVISIBLE keeps their space in the layout.
        viewHolder.repliesProgress.setVisibility(View.INVISIBLE);
        viewHolder.moreRepliesProgress.setVisibility(View.INVISIBLE);
    }

    public void addReplies(VideoCommentReply reply) {
        // Appends this page to the stored list; page 0 sets replyPage to 1.
        replies.addAll(reply.replies);
        hasMoreReplies = reply.hasMoreReplies();
        replyPage = reply.pageNumber + 1;
        repliesLoaded = true;
        List<ReplyItem> replyItems = new LinkedList<>();
        for (Comment comment : reply.replies) {
            replyItems.add(new ReplyItem(comment, this));
        }

        replyAdapter.setItems(replyItems, false);

        if (holder != null && holder.get() != null) {
            bindRepliesState(holder.get());
        }
    }

    public void addReply(Comment reply) {
        replies.add(reply);
        // A locally posted reply raises the comment's total and forces the list open so the reply
        // is visible.
        data.totalReplies++;
        repliesExpanded = true;
        replyAdapter.addItem(new ReplyItem(reply, this));

        if (holder != null && holder.get() != null) {
            bindRepliesState(holder.get());
        }
    }

    public void removeReply(ReplyItem replyItem) {
        replyAdapter.removeItem(replyItem);
        // Removed from the stored list by its Comment data, then the total drops by one.
        replies.remove(replyItem.data);
        data.totalReplies -= 1;

        if (holder != null && holder.get() != null) {
            bindRepliesState(holder.get());
        }
    }

    @Override
    public void onReplyClicked(String userName, Integer commentId, ReplyItem replyItem) {
        // A tap on a reply passes the reply item along, so a report removes only that reply.
        listener.onReplyClicked(this, userName, commentId, replyItem);
    }

    @Override
    public int getSpanSize() {
        return 840;
    }

    /**
     * Implemented by CommentFragment.
     */
    public interface CommentItemListener {

        void onLikeClicked(int position, Comment comment);

        void onCommentBound(int position, Comment comment);

        void onReplyClicked(CommentItem item, String userName, Integer commentId);

        void onReplyClicked(CommentItem item, String userName, Integer commentId, ReplyItem replyItem);

        void loadReplies(int position, int commentId, int page);
    }

    /**
     * Looks up each child view once per inflated row.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        View tapView;

        BermiSimpleDraweeAvatarView avatarView;

        TextView userNameView;

        TextView commentText;

        ImageView likeIcon;

        TextView likeCount;

        LinearLayout repliesContainer;

        TextView showRepliesButton;

        LinearLayout moreRepliesContainer;

        TextView showMoreRepliesButton;

        ProgressBar repliesProgress;

        ProgressBar moreRepliesProgress;

        RecyclerView replyRecycler;

        public CommentViewHolder(View view) {
            super(view);
            tapView = view.findViewById(R.id.commentTapView);
            avatarView = view.findViewById(R.id.icon);
            userNameView = view.findViewById(R.id.comment_user_name);
            commentText = view.findViewById(R.id.comment);
            likeIcon = view.findViewById(R.id.heart);
            likeCount = view.findViewById(R.id.like_count);
            repliesContainer = view.findViewById(R.id.show_replies_container);
            showRepliesButton = view.findViewById(R.id.show_replies);
            repliesProgress = view.findViewById(R.id.show_reply_progress_bar);
            moreRepliesContainer = view.findViewById(R.id.more_replies_container);
            showMoreRepliesButton = view.findViewById(R.id.show_more_replies);
            moreRepliesProgress = view.findViewById(R.id.more_replies_progress_bar);
            replyRecycler = view.findViewById(R.id.reply_recycler);
        }
    }
}
