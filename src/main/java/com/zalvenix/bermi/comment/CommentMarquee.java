/*
 * Rotates floating comments through a single line, one every COMMENT_DURATION seconds, sliding
 * each new view up while the previous one rises and fades. Comments build up in a list that the
 * index walks in a loop. When the index comes within FETCH_THRESHOLD of the end, the
 * InteractionListener is asked for the next page, and addComments clears the request flag. start
 * and stop control the timer, and reset also empties the list.
 */
package com.zalvenix.bermi.comment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.retrofit.schema.FloatingComment;
import com.zalvenix.bermi.retrofit.schema.FloatingVideoComment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommentMarquee extends RelativeLayout {

    /**
     * Distance from the end of the list at which the next page is requested.
     */
    private static final int FETCH_THRESHOLD = 5;

    /**
     * Seconds between comments.
     */
    private static final int COMMENT_DURATION = 3;

    private Disposable timerSubscription;

    private List<FloatingComment> comments = new ArrayList<>();

    /**
     * -1 before the first tick, after reset, and whenever the list is empty.
     */
    private int commentIndex = -1;

    SingleLineCommentView currentView;

    private int nextPage;

    /**
     * Blocks repeat page requests until addComments delivers the page.
     */
    private boolean pageRequested;

    private boolean hasMore = true;

    private InteractionListener interactionListener;

    public CommentMarquee(Context context) {
        super(context);
        initViews();
    }

    public CommentMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void addComments(FloatingVideoComment floatingComment) {
        addComments(floatingComment, true);
    }

    public CommentMarquee(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The next page is pageNumber + 1; the timer starts only when autoStart is set and no timer is
     * running.
     */
    public void addComments(FloatingVideoComment floatingComment, boolean autoStart) {
        comments.addAll(floatingComment.comments);
        pageRequested = false;
        hasMore = floatingComment.hasMoreComments();
        nextPage = floatingComment.pageNumber + 1;
        if (timerSubscription == null && autoStart) {
            start();
        }
    }

    private void showNextComment() {
        // The new view starts at the full height and moves to half of it while the old one moves
        // to 0 and fades. With a height of 100 the new view goes from 100 to 50, over one second,
        // well within a tick.
        float height = getHeight();
        SingleLineCommentView commentView = createCommentView(height);
        bindComment(commentView, comments.get(commentIndex));
        addView(commentView);

        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(commentView, "translationY", height, height / 2));
        if (currentView != null) {
            animators.add(ObjectAnimator.ofFloat(currentView, "translationY", currentView.getTranslationY(), 0));
            animators.add(ObjectAnimator.ofFloat(currentView, "alpha", 1, 0));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators.toArray(new Animator[0]));
        animatorSet.setDuration(1000);
        // The swap listener receives this marquee and the new view.
        animatorSet.addListener(new MarqueeSwapListener(this, commentView));
        animatorSet.start();
    }

    /**
     * Wraps to 0 past the end, so with 4 comments the index runs 0, 1, 2, 3, 0; with no comments
     * it returns -1.
     */
    private int advanceIndex() {
        if (comments != null && !comments.isEmpty()) {
            ++commentIndex;
            if (commentIndex >= comments.size()) {
                commentIndex = 0;
            }
        } else {
            commentIndex = -1;
        }
        return commentIndex;
    }

    /**
     * Stops the timer, drops the visible view and clears comments and paging flags; start must be
     * called again afterwards.
     */
    public void reset() {
        if (timerSubscription != null) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
        if (currentView != null) {
            removeView(currentView);
            currentView = null;
        }
        comments.clear();
        commentIndex = -1;
        pageRequested = false;
        hasMore = true;
    }

    public void start() {
        if (timerSubscription != null) {
            return;
        }
        // Shows the next comment on every tick and asks for the next page when few comments are left.
        timerSubscription = Observable.interval(COMMENT_DURATION, TimeUnit.SECONDS)
                .map(tick -> advanceIndex())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(index -> {
                    // Skips ticks that found no comments and returned -1.
                    if (comments != null && !comments.isEmpty()) {
                        // With 20 comments, 20 - 5 = 15 < index, so the page is requested when the
                        // index reaches 16, and only once per page.
                        if (comments.size() - FETCH_THRESHOLD < index && !pageRequested && hasMore && interactionListener != null) {
                            pageRequested = true;
                            interactionListener.onPageNeeded(nextPage);
                        }
                        showNextComment();
                    }
                }, CrashLogger::logException);
    }

    public void stop() {
        if (timerSubscription != null) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
    }

    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    private void initViews() {

    }

    public boolean isEmpty() {
        return comments == null || comments.isEmpty();
    }

    /**
     * Each comment gets a fresh view placed at the given starting offset; a click reports the
     * whole marquee.
     */
    private SingleLineCommentView createCommentView(float translationY) {
        SingleLineCommentView commentView = new SingleLineCommentView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(10);
        params.addRule(9);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        commentView.setLayoutParams(params);
        commentView.setTranslationY(translationY);

        commentView.setOnClickListener(view -> {
            if (interactionListener != null) {
                interactionListener.onMarqueeClicked(CommentMarquee.this);
            }
        });
        return commentView;
    }

    private void bindComment(SingleLineCommentView commentView, FloatingComment comment) {
        if (commentView != null && comment != null) {
            String profilePhoto = comment.profilePhoto;
            String message = comment.comment;
            commentView.setAvatarUrl(profilePhoto);
            commentView.setMessage(message);
        }
    }

    /**
     * pageRequested stays set after onPageNeeded until addComments is called.
     */
    public interface InteractionListener {

        void onPageNeeded(int page);

        void onMarqueeClicked(CommentMarquee marquee);
    }
}
