/*
 * Shows a video's comments in a dialog-style fragment whose presenter is chosen from the fragment
 * arguments. The arguments carry the Video, an optional scroll position, a starting comment or
 * target-comment id, and the tracking location, and getVideo reads the Video back from them on
 * each call. Row binds drive paging: binding the last row asks the presenter for the top-comments
 * page first and regular pages after it. The loading flag blocks further requests until
 * showComments or showNewComment arrives. Row taps open a reply/report menu, and replies and new
 * comments share one CommentDialog whose target is kept in replyTarget until submit.
 */
package com.zalvenix.bermi.comment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseActivity;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.ui.ViewFader;
import com.zalvenix.bermi.common.util.KeyboardVisibilityObserver;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeView;
import com.zalvenix.bermi.mvp.MvpFragment;
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.schema.VideoComment;
import com.zalvenix.bermi.retrofit.schema.VideoCommentReply;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;

import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

public class CommentFragment extends MvpFragment<CommentPresenter> implements CommentView,

        CommentItem.CommentItemListener, CommentDialog.CommentSubmitListener {

    /**
     * Row being answered; the reply menu sets it and onSubmit clears it, and null means the
     * submission is a top-level comment.
     */
    private CommentItem replyTarget;

    /**
     * Holds the comment id picked in the reply menu, not a list position; onSubmit passes it to
     * postComment as the comment id.
     */
    private Integer replyTargetPosition;

    /**
     * Single input dialog reused for new comments and replies; initViews creates it and
     * onDestroyView drops it.
     */
    private CommentDialog inputDialog;

    private BermiSimpleDraweeView loadingView;

    private RecyclerView recyclerView;

    private TextView headerView;

    private LinearLayout keyboardContainer;

    private CommentFragmentListener listener;

    /**
     * Copied from each loaded page; once false, binding the last row no longer requests anything.
     */
    private boolean hasMoreComments = true;

    /**
     * Set once a regular page has loaded; until then a regular request passes a null last id, so
     * it fetches the first regular page.
     */
    private boolean hasNonTopComments = false;

    /**
     * Set once the top-comments page has loaded; until then paging keeps asking for top comments.
     */
    private boolean hasTopComment = false;

    /**
     * Keyboard visibility stream subscribed in initViews and disposed in onDestroyView.
     */
    private Disposable keyboardSubscription;

    /**
     * True while a page request is outstanding; onCommentBound sets it, and showComments or
     * showNewComment clears it.
     */
    private boolean loading;

    /**
     * Location attached to every tracking event; read from the arguments, or from saved state when
     * the arguments lack it.
     */
    private String videoLocation;

    public static CommentFragment newInstance(Video video, CommentFragmentListener listener,

                                              String videoLocation) {
        // -1 means no scroll target, and the null comment is still stored under its key, which
        // sends createPresenter to its second branch.
        return newInstanceWithComment(video, listener, -1, null, videoLocation);
    }

    /**
     * Every submission records a post event; a reply also records a reply event first.
     */
    private void trackPageView(boolean isReply) {
        Video video = getVideo();
        if (isReply) {
            EventTracker.trackReplyComment(getContext(), video, videoLocation);
        }

        EventTracker.trackPostComment(getContext(), video, videoLocation);
    }

    /**
     * The count only rises: with the video at 10, a total of 12 updates the header, the Video and
     * the listener, while a total of 8 changes nothing.
     */
    private void updateCommentCount(int commentCount) {
        Video video = getVideo();
        if (video.commentCount < commentCount) {
            headerView.setText(getString(R.string.comment_count, String.valueOf(commentCount)));
            video.commentCount = commentCount;
            if (listener != null) {
                listener.onCommentCountChanged();
            }

        }
    }

    /**
     * Scrolls once to the stored SCROLL_TO position, then stores -1 so later pages don't scroll
     * again. If the row isn't loaded yet, for example position 25 with 20 rows, it waits for a
     * later page that makes it reachable.
     */
    private void scrollToRequestedComment() {
        if (getArguments() == null) {
            return;
        }

        final int position = getArguments().getInt("SCROLL_TO", -1);

        if (position != -1 && position < adapter.getItemCount()) {
            recyclerView.scrollToPosition(position);
            getArguments().putInt("SCROLL_TO", -1);
        }
    }

    @Override
    public Video getVideo() {
        return (Video) getArguments().getSerializable("video");
    }

    @Override
    public void showError(String message) {
        // A null message falls back to the generic fetch-failure text; the spinner fades out
        // either way.
        if (message == null) {
            message = getString(R.string.fail_to_fetch_data);
        }

        ViewFader.fadeOut(loadingView, 1000, View.GONE);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoginRequired() {
        // Shows the sign-up prompt through the host activity, which must be a BaseActivity for the
        // cast to hold.
        SignUpPromoFragment fragment = SignUpPromoFragment.newInstance(new Bundle());

        BaseActivity activity = (BaseActivity) getActivity();

        activity.showDialogFragment(fragment, SignUpPromoFragment.TAG);
    }

    @Override
    protected void initData() {
        // Tapping the input bar reopens the shared dialog with the add-a-comment hint and this
        // fragment as its submit listener.
        keyboardContainer.setOnClickListener(view -> {
            inputDialog.setListener(CommentFragment.this);
            inputDialog.setHint(getString(R.string.add_a_comment));
            inputDialog.show();
        });
    }

    @Override
    public void onSubmit(String text) {
        // The reply flag is read before replyTarget is cleared below; the presenter gets the
        // target, or null for a top-level comment.
        trackPageView(replyTarget != null);
        presenter.postComment(getVideo(), text, replyTarget, replyTargetPosition);
        replyTarget = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoLocation = getArguments().containsKey("VIDEO_LOCATION") ? getArguments().getString("VIDEO_LOCATION") : savedInstanceState.getString("VIDEO_LOCATION");
        View view = inflater.inflate(R.layout.comment_layout, container, false);
        // The expand-comments event is tracked each time the view is created.
        EventTracker.trackExpandComments(getContext(), getVideo(), videoLocation);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        inputDialog = null;
        // Ends the keyboard observer that initViews attached to this view.
        keyboardSubscription.dispose();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the factory methods set the listener, so a fragment the system recreates through
        // its no-arg constructor has none; hence the null check.
        if (listener != null) {
            listener.onDismiss();
        }

    }

    public static CommentFragment newInstanceWithComment(Video video, CommentFragmentListener listener,
                                                         int scrollTo, VideoComment videoComment, String videoLocation) {
        // Every input goes into the Bundle so it survives recreation; the listener is a plain
        // field and is not saved.
        Bundle args = new Bundle();
        args.putSerializable("video", video);
        args.putInt("SCROLL_TO", scrollTo);
        args.putSerializable("CURRENT_VIDEO_COMMENT", videoComment);
        args.putString("VIDEO_LOCATION", videoLocation);
        CommentFragment fragment = new CommentFragment();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CommentPresenter createPresenter() {
        // Instances from newInstance or newInstanceWithComment always store the
        // CURRENT_VIDEO_COMMENT key, even with a null comment, so they take the second branch.
        // Only newInstanceForTargetComment reaches the target-id branch.
        if (getArguments() == null) {
            return new CommentPresenter2();
        } else if (getArguments().containsKey("CURRENT_VIDEO_COMMENT")) {
            return new CommentPresenter2((VideoComment) getArguments().getSerializable("CURRENT_VIDEO_COMMENT"));
        } else if (getArguments().containsKey("TARGET_COMMENT_ID")) {

            return new CommentPresenter2(getArguments().getInt("TARGET_COMMENT_ID", -1));
        }

        return new CommentPresenter2();
    }

    @Override
    public void onCommentBound(int position, Comment comment) {
        // A request is already in flight, so rows bound in the meantime must not start another.
        if (loading) {
            return;
        }

        // Binding the last item requests the next page.
        boolean isLastItem = position == adapter.size() - 1;

        // Paging order: until a top-comments page arrives, ask for top comments. After that, ask
        // for regular comments, starting after the last bound comment's id once a regular page
        // exists, otherwise from the first regular page with a null id.
        if (isLastItem && hasMoreComments && adapter.size() >= 1) {
            if (!hasTopComment) {
                presenter.loadComments(null, true);
            } else {
                Integer lastCommentId = null;

                if (hasNonTopComments) {
                    lastCommentId = comment.commentId;
                }

                presenter.loadComments(lastCommentId, false);
            }

            loading = true;
        }
    }

    @Override
    public void refreshComment(int position, Comment comment) {
        // A fresh non-null payload makes RecyclerView deliver this as a payload update for the
        // same holder rather than a full change.
        adapter.notifyItemChanged(position, new Object());
    }

    @Override
    public void showTargetComment(Comment comment) {
        // The fetched target comment is pinned at the top and brought into view, then the Video is
        // told it arrived.
        adapter.addItem(new CommentItem(comment, this), 0);
        recyclerView.getLayoutManager().scrollToPosition(0);
        getVideo().onTargetCommentFetched(comment);
    }

    /**
     * Stores no scroll position or comment, so createPresenter picks the target-id presenter.
     */
    public static CommentFragment newInstanceForTargetComment(Video video, CommentFragmentListener listener,
                                                              int targetCommentId, String videoLocation) {
        Bundle args = new Bundle();
        args.putSerializable("video", video);
        args.putInt("TARGET_COMMENT_ID", targetCommentId);
        args.putString("VIDEO_LOCATION", videoLocation);
        CommentFragment fragment = new CommentFragment();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        loadingView = view.findViewById(R.id.loading_view);
        // The loading spinner plays an animated drawable through Fresco, with autoplay on.
        Uri uri = UriUtil.getUriForResourceId(R.drawable.loading_gif);
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(uri);
        builder.setAutoPlayAnimations(true);
        AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) builder).build();
        loadingView.setController(controller);
        adapter.setAllowDuplicates(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createLayoutManager(adapter));
        headerView = view.findViewById(R.id.header);
        // The header starts from the count stored on the Video; updateCommentCount only raises it
        // later.
        headerView.setText(getString(R.string.comment_count, String.valueOf(getVideo().commentCount)));
        keyboardContainer = view.findViewById(R.id.keyboard_container);
        inputDialog = new CommentDialog(getContext());
        // When the soft keyboard hides while the input dialog is open, the dialog is dismissed
        // along with it.
        keyboardSubscription = KeyboardVisibilityObserver.INSTANCE.observeKeyboardVisibility(getView()).subscribe((Boolean visible) -> {
            if (!visible && inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
        });
    }

    @Override
    public void showComments(VideoComment videoComment, boolean notifyVideo) {
        // Each page is flagged as top or regular, which steers the next request in onCommentBound.
        if (videoComment.isTopComment) {
            hasTopComment = true;
        } else {
            hasNonTopComments = true;
        }

        List<CommentItem> items = new LinkedList<>();
        for (Comment comment : videoComment.comments) {
            items.add(new CommentItem(comment, this));
        }
        // Only this page's items are passed to the adapter.
        adapter.setItems(items, false);
        hasMoreComments = videoComment.hasMoreComments();
        ViewFader.fadeOut(loadingView, 1000, View.GONE);

        if (notifyVideo) {
            getVideo().onCommentsFetched(videoComment);
        }

        // A page may carry no total, and then the header keeps its current count.
        Integer totalCommentCount = videoComment.totalCommentCount;
        if (totalCommentCount != null) {
            updateCommentCount(totalCommentCount);
        }

        // Runs after the rows exist so a stored SCROLL_TO position can be reached; loading is
        // cleared last, which lets the next bind page again.
        scrollToRequestedComment();
        loading = false;
    }

    @Override
    public void showNewComment(Comment comment) {
        // A new comment goes to the top, raises the count by one, clears loading and hides the
        // spinner.
        adapter.addItem(new CommentItem(comment, this), 0);
        recyclerView.getLayoutManager().scrollToPosition(0);
        updateCommentCount(getVideo().commentCount + 1);
        Video video = getVideo();
        if (video != null) {
            video.onCommentPosted(comment);
        }

        ViewFader.fadeOut(loadingView, 1000, View.GONE);
        loading = false;
        Toast.makeText(getContext(), R.string.comment_posted_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showReplyPosted(Comment reply, CommentItem item) {
        // Replies count toward the video total, which rises by one here; addReply also raises the
        // comment's own reply total and expands its replies.
        updateCommentCount(getVideo().commentCount + 1);
        item.addReply(reply);
        Toast.makeText(getContext(), R.string.reply_posted_string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showReplies(int position, VideoCommentReply reply) {

        // The position is the one the row passed when it requested replies, and the item found
        // there is cast to CommentItem.
        final CommentItem item = (CommentItem) adapter.getItemAt(position);
        item.addReplies(reply);
    }

    @Override
    public void onLikeClicked(int position, Comment comment) {
        // The like is tracked before the login check, so taps by signed-out users are recorded
        // too; those users get the sign-up prompt instead of a like.
        EventTracker.trackLikeComment(getContext(), getVideo(), comment.commentId, videoLocation);
        if (!UserSession.getInstance().isLoggedIn()) {
            onLoginRequired();
        } else {
            presenter.likeComment(position, comment);
        }
    }

    @Override
    public void onReplyClicked(final CommentItem item, final String userName, final Integer commentId) {
        // A tap on a top-level comment passes no reply item, so a report removes the whole
        // comment.
        onReplyClicked(item, userName, commentId, null);
    }

    @Override
    public void onReplyClicked(final CommentItem item, final String userName, final Integer commentId, final ReplyItem replyItem) {
        EventTracker.trackClickCommentToReply(getContext(), getVideo(), videoLocation);
        final Comment comment = item.getData();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Menu index 0 is reply, and any other index opens the report menu.
        CharSequence[] items = new CharSequence[] { getContext().getString(R.string.reply_comment), getContext().getString(R.string.report_comment) };
        builder.setItems(items, (dialogInterface, which) -> {
            if (which != 0) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setItems(R.array.report_dialog_items, (reportDialogInterface, reasonIndex) -> {
                    // The reason text comes from report_reasons at the index chosen in
                    // report_dialog_items, so both arrays must share order and length; indexes 0
                    // and 1 also get their own tracking events.
                    String reason = getResources().getStringArray(R.array.report_reasons)[reasonIndex];
                    if (reasonIndex == 0) {
                        EventTracker.trackReportCommentSpam(getContext(), comment);
                    } else if (reasonIndex == 1) {
                        EventTracker.trackReportCommentInappropriate(getContext(), comment);
                    }

                    // The row is removed right after the report is sent, without waiting for a
                    // result; commentId is the id of the tapped comment or reply.
                    presenter.reportReply(commentId, reason);

                    if (replyItem == null) {
                        removeComment(item);
                    } else {
                        removeReply(item, replyItem);
                    }
                });

                Dialog reportDialog = alertDialog.create();
                EventTracker.trackClickReportComment(getContext(), comment);
                reportDialog.show();
            } else {
                // Stores the target for onSubmit, and the dialog hint names the user being
                // answered.
                replyTarget = item;
                replyTargetPosition = commentId;
                inputDialog.setHint(getString(R.string.reply_to, userName));
                inputDialog.setListener(CommentFragment.this);
                inputDialog.show();
            }
        });
        Dialog dialog = builder.create();
        EventTracker.trackClickComment(getContext(), comment);
        dialog.show();
    }

    private void removeComment(CommentItem item) {
        adapter.removeItem(item);
    }

    private void removeReply(CommentItem item, ReplyItem replyItem) {
        item.removeReply(replyItem);
    }

    /**
     * Forwards a row's request for a page of replies; the result comes back through showReplies
     * with the same position.
     */
    @Override
    public void loadReplies(int position, int commentId, int page) {
        presenter.loadReplies(position, commentId, page);
    }

    /**
     * Host callbacks for when the displayed count rises and when the dialog is dismissed.
     */
    public interface CommentFragmentListener {

        void onCommentCountChanged();

        void onDismiss();
    }
}
