/*
 * Binds one Video to a feed row: onBindViewHolder starts playback, wires taps for like, follow,
 * comments, avatar, share and delete, and fills the title, counts and an optional debug panel. The
 * bound holder is kept only as a weak reference, so the public refresh methods the owner calls
 * later do nothing when no row is bound or it has been collected. Like and follow state are
 * mirrored into AppPreferences sets and reread on every bind, while each user action is reported
 * outward through VideoCallback. The heartAnimating flag is shared by the heart animation methods
 * and the share tap.
 */
package com.zalvenix.bermi.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.comment.CommentDialog;
import com.zalvenix.bermi.comment.CommentFragment;
import com.zalvenix.bermi.comment.CommentMarquee;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.FragmentCallbacks;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.ui.ImageUtils;
import com.zalvenix.bermi.common.ui.ViewFader;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.DevConsole;
import com.zalvenix.bermi.common.util.DevConsoleLoader;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeAvatarView;
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment;
import com.zalvenix.bermi.retrofit.schema.FloatingVideoComment;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.social.HashtagUtils;
import com.zalvenix.bermi.video.media.BermiVideoView;

import java.lang.ref.WeakReference;
import java.util.Set;

public class VideoModelAdapter extends BaseItem<VideoModelAdapter.VideoViewHolder, Video> {

    /**
     * Set on every bind, so later updates always target the most recently bound row; null before
     * the first bind.
     */
    private WeakReference<VideoViewHolder> viewHolderRef;
    /**
     * Created once, on the first bind, with that bind's context, and kept across rebinds.
     */
    private CommentDialog commentPresenter;
    /**
     * True from playHeartAnimation until resetHeartAnimation; blocks a restart and is passed on to
     * callback.setVideoLiked.
     */
    private boolean heartAnimating = false;

    /**
     * Receives every user action; showProfileSheet also casts it to Fragment, so the owner must be
     * a Fragment for that path.
     */
    final VideoCallback callback;

    private String feedTab;

    private FragmentCallbacks fragmentHelper;
    /**
     * Handed unchanged to the player on each bind.
     */
    private Object adapterKey;

    public VideoModelAdapter(Video video, VideoCallback callback, String feedTab, FragmentCallbacks fragmentHelper, Object adapterKey) {
        super(video, R.layout.video_view_model_layout);
        this.callback = callback;
        this.feedTab = feedTab;
        this.fragmentHelper = fragmentHelper;
        this.adapterKey = adapterKey;
    }

    /**
     * Expects a bound holder, since it dereferences the weak reference without a check. The follow
     * button fades out over 300 ms while the check icon turns from 180 to 0 degrees and fades in
     * over 500 ms; FadeOutListener gets this item and the holder for the end of the animation.
     */
    private void showFollowSuccess() {
        VideoViewHolder holder = viewHolderRef.get();
        ViewFader.fadeOutHidden(holder.followButton, 300);
        holder.followSuccessIcon.setVisibility(View.VISIBLE);
        holder.followSuccessIcon.setAlpha(0.0f);
        holder.followSuccessIcon.setRotation(180f);
        holder.followSuccessIcon.animate()
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(500)
                .alpha(1f)
                .rotation(0f)
                .setListener(new FadeOutListener(this, holder))
                .start();
    }

    /**
     * Shows the sign-up prompt as a dialog fragment with an empty argument bundle; both like and
     * follow taps fall back to it when no user is logged in.
     */
    private void showLoginPrompt() {
        final SignUpPromoFragment signUpFragment = SignUpPromoFragment.newInstance(new Bundle());
        fragmentHelper.showDialogFragment(signUpFragment, SignUpPromoFragment.TAG);
    }

    /**
     * Gate for the follow tutorial: true only when the creator is not yet followed, no sheet is
     * showing under the comment tag, and the tutorial is ready but has not been displayed.
     */
    public boolean isCommentAllowed(){
        if(data.isFollowed) {
            return false;
        }

        if(fragmentHelper.isFragmentShown("COMMENT_BOTTOMSHEET_FRAGMENT_TAG")) {
            return false;
        }

        if(AppPreferences.isFollowTutorialDisplayed() || !AppPreferences.isReadyForFollowTutorial()) {
            return false;
        }

        return true;
    }

    /**
     * The shareIcon shrinks and fades to nothing while whatsappShareIcon grows from scale 0 to
     * full size at alpha 0.9, both over 500 ms, after which PulseAnimationListener takes over
     * whatsappShareIcon.
     */
    public void playHeartAnimation() {
        if (viewHolderRef == null
                || viewHolderRef.get() == null
                || heartAnimating) {
            return;
        }

        VideoViewHolder holder = viewHolderRef.get();
        ImageView heart = holder.shareIcon;
        ImageView bermi = holder.whatsappShareIcon;

        heart.animate().alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator()).start();

        bermi.setScaleX(0f);
        bermi.setScaleY(0f);
        bermi
                .animate()
                .alpha(0.9f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new PulseAnimationListener(this, bermi))
                .start();

        // Set only after both animations start, so a second call returns early until
        // resetHeartAnimation clears it.
        heartAnimating = true;
    }

    // show the follow tutorial anchored at the profile container
    public void showProfileSheet() {
        if (!isCommentAllowed()) {
            return;
        }

        // The cast throws if the callback is not a Fragment; the isAdded check returns before the
        // child fragment manager is used on a fragment that is not added.
        final Fragment fragment = (Fragment) callback;

        if(!fragment.isAdded()) {
            return;
        }

        VideoViewHolder holder = viewHolderRef.get();
        LinearLayout layout = holder.profileContainer;

        // Playback is paused before the tutorial appears over the row.
        holder.videoPlayer.onVideoPause();

        // The profile container's drawing rect starts in its own coordinates;
        // offsetDescendantRectToMyCoords moves it into containerLayout's coordinates, which
        // requires profileContainer to be a descendant of containerLayout.
        Rect frameRect = new Rect();
        layout.getDrawingRect(frameRect);
        holder.containerLayout.offsetDescendantRectToMyCoords(holder.profileContainer, frameRect);

        int x = frameRect.top;

        // Receives the container's left and top edges, the latter held in x, plus the creator's
        // profile photo URL.
        FollowTutorialFragment tutorialSheet = FollowTutorialFragment.newInstance(frameRect.left, x, getVideo().profilePhotoUrl);

        tutorialSheet.setListener(new DialogActionListener(this, holder));

        // The sheet is added with no container and no tag through the callback fragment's child
        // manager, tying it to that fragment.
        final FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        transaction.add(tutorialSheet, null);
        transaction.commit();
    }

    public Video getVideo() {
        return data;
    }

    public VideoViewHolder getViewHolder() {
        return viewHolderRef.get();
    }

    /**
     * Undoes the disabled state set in onFollowClicked: re-syncs follow visibility without
     * touching the like count, then fades the button in and enables it again.
     */
    public void resetFollowButton() {
        if (viewHolderRef == null
                || viewHolderRef.get() == null) {
            return;
        }

        VideoViewHolder holder = viewHolderRef.get();
        updateLikeAndFollowState(holder, false);

        ViewFader.fadeIn(holder.followButton, 300);

        holder.followButton.setEnabled(true);
    }

    /**
     * Re-syncs the like count text and follow button without changing the count.
     */
    public void refreshLikeState() {
        if (viewHolderRef == null
                || viewHolderRef.get() == null) {
            return;
        }

        VideoViewHolder holder = viewHolderRef.get();
        updateLikeAndFollowState(holder, false);
    }

    public void hideCommentMarquee() {
        // The heart reset runs before the holder check; resetHeartAnimation does its own check.
        resetHeartAnimation();
        if (viewHolderRef == null
                || viewHolderRef.get() == null) {
            return;
        }

        VideoViewHolder holder = viewHolderRef.get();
        holder.commentMarquee.reset();
    }

    /**
     * Restores shareIcon to alpha 0.9 at full scale and hides whatsappShareIcon by alpha alone;
     * its scale is left as is because playHeartAnimation sets it to 0 before each run.
     */
    public void resetHeartAnimation() {
        if (viewHolderRef == null
                || viewHolderRef.get() == null) {
            return;
        }

        VideoViewHolder holder = viewHolderRef.get();
        ImageView heart = holder.shareIcon;
        ImageView bermi = holder.whatsappShareIcon;

        heart.setAlpha(0.9f);
        heart.setScaleX(1f);
        heart.setScaleY(1f);
        bermi.setAlpha(0f);

        heartAnimating = false;
    }

    public void startCommentMarquee() {
        if (viewHolderRef == null
                || viewHolderRef.get() == null) {
            return;
        }

        VideoViewHolder holder = viewHolderRef.get();
        holder.commentMarquee.start();
    }

    public void stopCommentMarquee() {
        if (viewHolderRef == null
                || viewHolderRef.get() == null) {
            return;
        }

        VideoViewHolder holder = viewHolderRef.get();
        holder.commentMarquee.stop();
    }

    public void updateCommentCount() {
        if (viewHolderRef == null
                || viewHolderRef.get() == null) {
            return;
        }

        VideoViewHolder holder = viewHolderRef.get();
        // Writes the raw count, while onBindViewHolder formats it with CommonUtils.formatCount.
        holder.commentCountText.setText(String.valueOf(data.commentCount));
    }

    /**
     * Rereads the followed set from preferences, updates data.isFollowed and shows the follow
     * button only when the creator is neither followed nor the current user.
     */
    public void refreshFollowState() {
        if (viewHolderRef == null
                || viewHolderRef.get() == null) {
            return;
        }

        VideoViewHolder holder = viewHolderRef.get();
        Set<String> followings =AppPreferences.getFolloweeUserHashes();
        data.isFollowed = followings.contains(data.userHash);

        holder.followButton.setVisibility(
            !data.isFollowed && !data.userHash.equals(UserSession.getInstance().getUserHash()) ? View.VISIBLE : View.INVISIBLE);
    }

    private void onCommentClicked(final VideoViewHolder holder) {
        holder.commentMarquee.stop();
        showCommentSheet(holder);
    }

    /**
     * Logs the share event, then passes the video and the current heartAnimating value to
     * callback.setVideoLiked.
     */
    private void onShareClicked(Context context) {
        EventTracker.trackClickShareButton(context, feedTab, data);
        callback.setVideoLiked(data, heartAnimating);
    }

    /**
     * Bound to avatar taps in onBindViewHolder; logs a profile-view event and hands the video to
     * callback.onVideoShared.
     */
    private void onWhatsappShareClicked(Context context) {
        EventTracker.trackVideoPageClickViewUserProfile(context, data, feedTab);
        callback.onVideoShared(getVideo());
    }

    @Override
    public VideoViewHolder wrapViewHolder(View view) {
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int i) {
        final Context context = holder.itemView.getContext();
        // A new weak reference per bind replaces the old one, so a recycled row takes over all
        // later updates for this item.
        viewHolderRef = new WeakReference<>(holder);

        if (commentPresenter == null) {
            commentPresenter = new CommentDialog(context);
        }

        // Playback is started on every bind with the row's adapter position and the feed tab.
        holder.videoPlayer.playVideo(adapterKey, data, i, feedTab);

        holder.videoPlayer.setDoubleTapListener(v -> {
            EventTracker.trackDoubleTapLike(context, feedTab, data);
            // The image is sized to dp_70 and centered on the tapped point by subtracting half its
            // width from both coordinates; with a 140 px size and a tap at 300, 500 the margins
            // become 230 and 430. The params cast holds because the image was just added to a
            // RelativeLayout.
            int touchX = (int) v.getX();
            int touchY = (int) v.getY();
            AppCompatImageView heart = new AppCompatImageView(context);
            heart.setImageResource(R.drawable.ic_bermi_emogi);
            holder.customContainer.addView(heart);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) heart.getLayoutParams();

            int w = context.getResources().getDimensionPixelSize(R.dimen.dp_70);
            int halfWidth = w/2;
            layoutParams.leftMargin = touchX - halfWidth;
            layoutParams.topMargin = touchY - halfWidth;
            layoutParams.width = w;
            layoutParams.height = w;

            TiltAnimator tiltAnimator = new TiltAnimator();
            tiltAnimator.tiltIn(heart);

            // The tutorial check runs before the login check, so logged-out users can still see it
            // but never get a like.
            showProfileSheet();

            if(!UserSession.getInstance().isLoggedIn()) {
                return;
            }

            // A double tap only likes; on an already liked video it changes nothing.
            if(!data.isLiked) {
                data.isLiked  = true;
                updateLikeAndFollowState(holder, true);
                callback.onLikeToggled(this);
            }
        });

        // Hashtags in the title become link spans that call callback.onHashtagClicked, and
        // LinkMovementMethod is what makes those spans respond to taps. An empty title sets null
        // so a recycled row drops the previous text.
        if (!TextUtils.isEmpty(data.title)) {
            SpannableString text = new SpannableString(data.title);

            kotlin.jvm.functions.Function1<android.text.TextPaint, android.text.TextPaint> hashtagColor = HashtagUtils.createLinkStyle(context, 1);
            HashtagUtils.linkifyHashtags(text, hashtag -> callback.onHashtagClicked(hashtag), hashtagColor);
            holder.titleText.setText(text);
            holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.titleText.setText(null);
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.titleText.getLayoutParams();
        // The trending, following and linked tabs lift the title by dp_80; any other tab uses
        // main_tab_height_plus_padding. feedTab must not be null here.
        if(feedTab.equals("trending")
            || feedTab.equals("following")
            || feedTab.equals("linked")) {
            layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_80);
            holder.titleText.requestLayout();
        } else {
            int notchHeight = context.getResources().getDimensionPixelSize(R.dimen.main_tab_height_plus_padding);
            layoutParams.bottomMargin = notchHeight;
            holder.titleText.requestLayout();
        }

        holder.profileAvatar.setOnClickListener(v -> onWhatsappShareClicked(context));
        holder.followButton.setOnClickListener(v -> onFollowClicked(context));

        // Local preferences override the video's own isLiked and isFollowed on every bind, and the
        // like icon is tinted red or white to match.
        Set<Integer> likes = AppPreferences.getLikedVideos();
        int colorRes =  likes.contains(data.id) ? R.color.red : R.color.white;
        ImageUtils.tintImage(holder.likeIcon, context, colorRes);
        data.isLiked = likes.contains(data.id);

        Set<String> followings = AppPreferences.getFolloweeUserHashes();
        data.isFollowed = followings.contains(data.userHash);

        // INVISIBLE rather than GONE keeps the button's layout space when it is hidden for a
        // followed creator or the user's own video.
        holder.followButton.setVisibility(
                !data.isFollowed && !UserSession.getInstance().getUserHash().equals(data.userHash) ? View.VISIBLE : View.INVISIBLE);

        holder.likeContainer.setOnClickListener(v -> onLikeClicked(context, holder));
        holder.likeCountText.setText(CommonUtils.formatCount(data.getDisplayLikeCount()));
        holder.shareContainer.setOnClickListener(v -> onShareClicked(context));
        holder.commentContainer.setOnClickListener(v -> onCommentClicked(holder));
        holder.commentCountText.setText(CommonUtils.formatCount(data.commentCount));
        // MarqueeCallback gets this item and the holder, so marquee interactions can reach both.
        holder.commentMarquee.setInteractionListener(new MarqueeCallback(this, holder));

        // Open the comment sheet if a comment position is pending for this video
        Pair<Integer, Integer> commentInfo = callback.getPendingCommentPosition();
        // The pending pair is the video id and a comment position; clearing it right after opening
        // means the sheet opens only on the first matching bind.
        if(commentInfo != null && data.id == commentInfo.first) {
            showCommentSheetAtPosition(holder, commentInfo.second);
            callback.clearPendingComment();
        }

        // The delete entry is shown only when callback.isCommentsEnabled is true; its one-item
        // dialog calls onVideoDeleteRequested. The else branch clears the listener so a recycled
        // row keeps no old handler.
        if(callback != null && callback.isCommentsEnabled()) {
            holder.deleteContainer.setVisibility(View.VISIBLE);
            holder.deleteContainer.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(new CharSequence[]{context.getString(R.string.delete)}, (dialog, which) -> {
                    callback.onVideoDeleteRequested(data);
                });
                builder.create().show();
            });
        } else {
            holder.deleteContainer.setVisibility(View.INVISIBLE);
            holder.deleteContainer.setOnClickListener(null);
        }

        holder.profileAvatar.setProfileURL(data.profilePhotoUrl);

        if(callback != null && callback.isCommentsEnabled()) {
            // Initialize view count text view from ViewStub
            if (holder.viewCountText == null) {
                // A ViewStub inflates only once, so the found TextView is cached on the holder;
                // afterwards the stub's visibility calls apply to the inflated view.
                holder.viewCountText = (TextView) holder.viewCountStub.inflate().findViewById(R.id.viewCountTextView);
            }
            // A null view count hides the counter entirely.
            if(data.views == null){
                holder.viewCountStub.setVisibility(View.GONE);
            } else {
                holder.viewCountStub.setVisibility(View.VISIBLE);
                holder.viewCountText.setText(String.valueOf(data.views));
            }
        }

        // Show video debug info when the dev console is enabled
        DevConsole devConsole = DevConsoleLoader.createDevConsole(context);
        if (devConsole != null && devConsole.isEnabled()) {
            holder.videoInfoText.setVisibility(View.VISIBLE);
            String videoInfo = "id: " + data.id +
                    "\nactive: " + data.active +
                    "\ntrending: " + data.trending +
                    "\nuploaded from: " + data.uploadFrom +
                    "\ncategory: " + data.categories +
                    "\ntags: " + data.tags +
                    "\nviews: " + data.views +
                    "\nfeedSource: " + data.feedSource +
                    "\nduration: " + data.duration + "ms" +
                    "\nresolution: " + data.resolution +
                    "\ncreated_at: " + data.createdAt;
            // Earned berm is listed only when it is nonzero.
            if(data.earnedBerm != 0) {
                videoInfo += "\nearned_berm: " + data.earnedBerm;
            }
            // Color highlight for uploaded from value
            SpannableString spannableString = new SpannableString(videoInfo);
            // Adding 15, the length of "uploaded from: ", points at the first character of the
            // value; "camera", for example, gets a green span over its 6 characters. When
            // uploadFrom is null the text reads null and no span is set.
            int uploadFromStart = videoInfo.indexOf("uploaded from: ") + 15;
            if(data.uploadFrom != null) {
                // Camera is green, library cyan, crawler red, and any other source white.
                switch(data.uploadFrom) {
                    case "camera":
                        spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), uploadFromStart, uploadFromStart + data.uploadFrom.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case "library":
                        spannableString.setSpan(new ForegroundColorSpan(Color.CYAN), uploadFromStart, uploadFromStart + data.uploadFrom.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case "crawler":
                        spannableString.setSpan(new ForegroundColorSpan(Color.RED), uploadFromStart, uploadFromStart + data.uploadFrom.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    default:
                        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), uploadFromStart, uploadFromStart + data.uploadFrom.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                }
            }
            holder.videoInfoText.setText(spannableString);
        } else {
            holder.videoInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full comment sheet with position -1 and the video's videoComment, under the same
     * tag that isCommentAllowed checks.
     */
    void showCommentSheet(VideoViewHolder holder) {
        DialogDismissListener dismissListener = new DialogDismissListener(this, holder);

        CommentFragment fragment = CommentFragment.newInstanceWithComment(data,
            dismissListener, -1, getVideo().videoComment, feedTab);

        fragmentHelper.showDialogFragment(fragment, "COMMENT_BOTTOMSHEET_FRAGMENT_TAG");
    }

    private void showCommentSheetAtPosition(VideoViewHolder holder, int commentPosition) {
        PopupDismissListener popupDismissListener = new PopupDismissListener(this, holder);

        // A position above zero opens the sheet at that comment; zero or less opens it plainly.
        CommentFragment tempFragment = commentPosition > 0
                ? CommentFragment.newInstanceForTargetComment(data, popupDismissListener, commentPosition, feedTab)
                : CommentFragment.newInstance(data, popupDismissListener, feedTab);

        fragmentHelper.showDialogFragment(tempFragment, "COMMENT_BOTTOMSHEET_FRAGMENT_TAG");
    }

    private void onFollowClicked(Context context) {
        // The event is logged before the login check, so logged-out taps are counted too.
        EventTracker.trackVideoPageFollowUser(context, data, feedTab);

        if(!UserSession.getInstance().isLoggedIn()) {
            showLoginPrompt();
            return;
        }

        callback.onFollowRequested(this);

        // Disabling the button blocks repeat taps until resetFollowButton enables it again; like
        // showFollowSuccess, this assumes a bound holder.
        viewHolderRef.get().followButton.setEnabled(false);

        // show check mark
       showFollowSuccess();
    }

    private void onLikeClicked(Context context, VideoViewHolder holder) {
        // The logged value is the state the tap asks for, recorded before the login check.
        EventTracker.trackLikeToggle(context, feedTab, data, !data.isLiked);


        if(!UserSession.getInstance().isLoggedIn()) {
            showLoginPrompt();
            return;
        }

        // isLiked must flip before updateLikeAndFollowState, which moves the count in the new
        // direction; the tutorial is offered only when the result is liked.
        data.isLiked = !data.isLiked;
        updateLikeAndFollowState(holder, true);

        callback.onLikeToggled(this);

        if (data.isLiked) {
            showProfileSheet();
        }
    }

    /**
     * With likeUnlike true, the like count moves one step toward the current isLiked, the id is
     * stored or dropped in preferences and the icon tinted; likeCount 41 with isLiked just set
     * true shows 42. With false, only the follow state and count text are re-synced, so callers
     * pass true once per flip.
     */
    public void updateLikeAndFollowState(VideoViewHolder holder, boolean likeUnlike) {
        if (holder == null) {
            return;
        }

        Context context = holder.itemView.getContext();

        if (likeUnlike) {
            if (data.isLiked) {
                data.setDisplayLikeCount(++data.likeCount);
                AppPreferences.addLikedVideo(data.id);
                ImageUtils.tintImage(holder.likeIcon, context, R.color.red);
            } else {
                data.setDisplayLikeCount(--data.likeCount);
                AppPreferences.removeLikedVideo(data.id);
                ImageUtils.tintImage(holder.likeIcon, context, R.color.white);
            }
        }

        // The follow state is always written to preferences, so a change callers make to
        // data.isFollowed persists through any call here.
        if (data.isFollowed) {
            AppPreferences.addFolloweeUserHash(data.userHash);
        } else {
            AppPreferences.removeFolloweeUserHash(data.userHash);
        }

        holder.likeCountText.setText(CommonUtils.formatCount(data.getDisplayLikeCount()));

        holder.followButton.setVisibility(
                !data.isFollowed && !data.userHash.equals(UserSession.getInstance().getUserHash()) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing unless a row is bound and it still shows videoId, since a recycled row may hold
     * another video. The marquee stays visible when new comments arrive or it already holds some;
     * videoComment itself must not be null.
     */
    public void onFloatingCommentsUpdated(int videoId, FloatingVideoComment videoComment) {

        if (viewHolderRef == null
                || viewHolderRef.get() == null) {
            return;
        }

        VideoViewHolder holder = viewHolderRef.get();

        if (getVideo().id != videoId)
            return;

        if ((videoComment.comments != null && !videoComment.comments.isEmpty())
                || !holder.commentMarquee.isEmpty()) {
            holder.commentMarquee.setVisibility(View.VISIBLE);
            holder.commentMarquee.addComments(videoComment);
        } else {
            holder.commentMarquee.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every child view once; viewCountText starts null and is filled on the first bind
     * that needs it.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout containerLayout;

        public BermiVideoView videoPlayer;

        public TextView titleText;

        public LinearLayout profileContainer;

        public BermiSimpleDraweeAvatarView profileAvatar;
        public ImageView followButton;

        public ImageView followSuccessIcon;

        public ViewGroup likeContainer;
        public ImageView likeIcon;

        public TextView likeCountText;

        public ViewGroup commentContainer;
        public TextView commentCountText;

        public ViewGroup shareContainer;
        public ImageView shareIcon;
        public ImageView whatsappShareIcon;

        public ViewGroup deleteContainer;

        public RelativeLayout customContainer;

        public CommentMarquee commentMarquee;

        public ViewStub viewCountStub;
        public TextView viewCountText;

        public TextView videoInfoText;

        public VideoViewHolder(View itemView) {
            super(itemView);

            containerLayout = itemView.findViewById(R.id.container_constraint_layout);
            videoPlayer = itemView.findViewById(R.id.video_player);
            titleText = itemView.findViewById(R.id.title);
            profileContainer = itemView.findViewById(R.id.profile_container);
            profileAvatar = itemView.findViewById(R.id.profile_avatar);
            followButton = itemView.findViewById(R.id.profile_follow);
            followSuccessIcon = itemView.findViewById(R.id.profile_follow_success);
            likeContainer = itemView.findViewById(R.id.like_container);
            likeIcon = itemView.findViewById(R.id.like);
            likeCountText = itemView.findViewById(R.id.like_count);
            commentContainer = itemView.findViewById(R.id.comment_container);
            commentCountText = itemView.findViewById(R.id.comment_count);
            shareContainer = itemView.findViewById(R.id.share_container);
            shareIcon = itemView.findViewById(R.id.share);
            whatsappShareIcon = itemView.findViewById(R.id.whatsappShare);
            deleteContainer = itemView.findViewById(R.id.delete_container);
            customContainer = itemView.findViewById(R.id.customViewGroup);
            commentMarquee = itemView.findViewById(R.id.comment_marquee);
            viewCountStub = itemView.findViewById(R.id.viewCountStub);
            videoInfoText = itemView.findViewById(R.id.videoInfo);
        }
    }


    @Override
    public int getSpanSize() {
        return 840;
    }

    /**
     * Implemented by the owner of the list; every user action leaves this item through it.
     */
    interface VideoCallback {

        void onFollowRequested(VideoModelAdapter videoModelItem);

        void onLikeToggled(VideoModelAdapter videoModelItem);

        void onHashtagClicked(String hashtag);

        void setVideoLiked(Video video, boolean hasLiked);

        void onVideoShared(Video video);

        void onCommentPositionChanged(Video video, Integer position);

        /**
         * Returns a pair of video id and comment position to open, or null when none is pending.
         */
        Pair<Integer, Integer> getPendingCommentPosition();

        void clearPendingComment();

        boolean isCommentsEnabled();

        void onVideoDeleteRequested(Video video);
    }
}
