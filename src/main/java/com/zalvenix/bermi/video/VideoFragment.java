/*
 * Drives a vertically paged video feed where a RecyclerView snaps one item per page. Each page
 * change stops the BermiVideoManager player at the old index and prepares the new one. It also
 * loads floating comments for the new video and asks the presenter for more videos once the page
 * is among the last eight items. The presenter reports results back through callbacks such as
 * onVideosLoaded, which wraps each item as a VideoModelAdapter or a NativeAdAdapter. The field
 * currentPosition is the shared index that playback, comment input, sharing, downloading and
 * reporting all act on. Lifecycle callbacks switch auto play, keep the screen on, and post or
 * cancel a delayed task that follows video START events.
 */
package com.zalvenix.bermi.video;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.mvp.MvpPageFragment;
import com.zalvenix.bermi.comment.CommentDialog;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.SwipeGestureHelper;
import com.zalvenix.bermi.common.SwipeGestureListener;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.state.ShareRecord;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.util.KeyboardVisibilityObserver;
import com.zalvenix.bermi.common.util.TutorialManager;
import com.zalvenix.bermi.common.view.ConfirmDialog;
import com.zalvenix.bermi.common.view.FullScreenLoadingView;
import com.zalvenix.bermi.common.view.NoNetworkView;
import com.zalvenix.bermi.common2.AdConfigManager;
import com.zalvenix.bermi.social.HashtagUtils;
import com.zalvenix.bermi.download.VideoDownloadScheduler;
import com.zalvenix.bermi.exception.FollowUserException;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.mvvm.model.schema.AdConfig;
import com.zalvenix.bermi.mvvm.pages.AppBarActivity;
import com.zalvenix.bermi.mvvm.pages.hashtag.HashtagPage;
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment;
import com.zalvenix.bermi.profile.ProfileActivity;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.FloatingVideoComment;
import com.zalvenix.bermi.retrofit.schema.IVideo;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.video.ads.AdTimingManager;
import com.zalvenix.bermi.video.ads.AppLovinNativeAdManager;
import com.zalvenix.bermi.video.ads.FlurryNativeAdManager;
import com.zalvenix.bermi.video.ads.NativeAdAdapter;
import com.zalvenix.bermi.video.ads.NativeAdManager;
import com.zalvenix.bermi.video.media.BermiVideoManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sun.easysnackbar.EasySnackBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment that acts as the view for VideoFeedPresenter and as the callback target for video
 * items, ad items, the comment dialog, swipe gestures and the main activity. Most callbacks
 * resolve the item at currentPosition and do nothing unless it is a VideoModelAdapter.
 */
public class VideoFragment extends MvpPageFragment<VideoFeedPresenter, BermiVideoView> implements VideoFeedView, VideoModelAdapter.VideoCallback, MainActivity.MainActivityCallbacks, NativeAdAdapter.AdListener2, CommentDialog.CommentSubmitListener, SwipeGestureListener.SwipeListener {
    /**
     * Delay, in milliseconds, before whatsappShareTask runs after it is posted; 10000 ms is ten
     * seconds of playback time on a page.
     */
    private final int postDelayMillis = 10000;
    GestureDetector gestureDetector;
    /**
     * Adapter index of the page on screen. The snap callback, onVideosLoaded,
     * scrollToRequestedItem and onVideoRemoved reassign it; every playback and comment helper
     * reads it.
     */
    int currentPosition = 0;
    FullScreenLoadingView loadingView;
    private RecyclerView recyclerView;
    private NoNetworkView noNetworkView;
    private ViewGroup topCommentContainer;
    private ViewGroup bottomCommentContainer;
    private View topCommentDivider;
    private CommentDialog commentDialog;
    private String feedSource;
    /**
     * True while a next-page request is in flight, so that repeated snaps near the end do not send
     * duplicate loadVideos(false) calls. onVideosLoaded, onVideoError and onRefreshRequested reset
     * it.
     */
    private boolean isLoadingPage = false;
    /**
     * Holds the tutorial and media relay subscriptions made in afterViewCreated; onCreate creates
     * it and onDestroy disposes of it.
     */
    private CompositeDisposable disposables;
    private Disposable visibilitySubscription;
    private Handler handler = new Handler();
    /**
     * Acts as a one-entry guard for whatsappShareTask: while the task is listed,
     * schedulePendingShare posts nothing new and resumePendingShare can post it again.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();
    private Runnable whatsappShareTask;
    boolean hasRequestedLoad = false;

    private ViewGroup downloadProgressContainer;
    private ProgressBar downloadProgressBar;

    public VideoFragment() {
        // The detector wraps a HorizontalScrollGestureListener that is bound to this fragment.
        gestureDetector = new GestureDetector(this.getContext(), new HorizontalScrollGestureListener(this));
    }

    /**
     * The presenter, for the helper listeners of this package.
     */
    VideoFeedPresenter getPresenter() {
        return presenter;
    }

    /**
     * Drops the media event relay that BermiVideoManager keeps for this fragment; onDestroy calls
     * it after unbindMediaListener.
     */
    private void releaseMediaListener() {
        BermiVideoManager.releaseRelay(this);
    }

    private void unbindMediaListener() {
        BermiVideoManager.releaseByObject(this);
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }


    @Override
    public void onRefreshRequested() {
        stopRefreshing();
        isLoadingPage = false;
    }

    @Override
    public boolean onSwipeLeft() {
        if (adapter.getItemAt(currentPosition) instanceof VideoModelAdapter) {
            VideoModelAdapter item = (VideoModelAdapter) adapter.getItemAt(currentPosition);
            EventTracker.trackSwipeLeftToProfile(getContext(), item.getVideo(), feedSource);
            onVideoShared(item.getVideo());
        }
        return true;
    }

    @Override
    public boolean onSwipeRight() {
        return SwipeGestureHelper.isRightSwipeEnabled(this);
    }

    @Override
    public List<AdConfig> getAdConfigs() {
        // When AdConfigManager has no configs, an empty list is returned instead, so callers such
        // as initAdProviders can iterate without a null check.
        List<AdConfig> configs = AdConfigManager.getInstance().getConfigs();
        return configs != null ? configs : new ArrayList<>();
    }

    @Override
    public Object getAdData() {
        return this;
    }

    @Override
    public Pair<Integer, Integer> getPendingCommentPosition() {
        // Only answers when ARG_SHOW_COMMENT is true; a missing id reads as -1, so a bundle
        // holding only the flag yields (-1, -1).
        if (getArguments() != null && getArguments().getBoolean("ARG_SHOW_COMMENT", false)) {
            int firstId = getArguments().getInt("ARG_FIRST_VIDEO_ID", -1);
            int commentId = getArguments().getInt("ARG_COMMENT_ID", -1);
            return Pair.create(firstId, commentId);
        }
        return null;
    }

    @Override
    public void clearPendingComment() {
        if (getArguments() == null) {
            return;
        }
        getArguments().remove("ARG_FIRST_VIDEO_ID");
        getArguments().remove("ARG_COMMENT_ID");
    }


    @Override
    public boolean isCommentsEnabled() {
        // Reads the ARG_IS_MY_OWN_VIDEO flag; it is false when there are no arguments.
        return getArguments() != null && getArguments().getBoolean("ARG_IS_MY_OWN_VIDEO", false);
    }


    @Override
    public void onViewsReady() {
        setPlaybackEnabled(true);
        autoPlayCurrent();
        playCurrentItem();
        resumePendingShare();
    }

    @Override
    public void onListenersReady() {
        setPlaybackEnabled(false);
        pausePlayback(currentPosition);
        pauseCurrentItem();
        cancelPendingShares();
    }

    @Override
    public void onLoginRequired() {
        SignUpPromoFragment dialog = new SignUpPromoFragment();
        parentListener.showDialogFragment(dialog, SignUpPromoFragment.TAG);
    }

    @Override
    public void onAdUnavailable(int adPosition) {
        recyclerView.post(() -> {
            if (presenter == null) {
                return;
            }

            // The presenter drops the item first so its list stays aligned with the adapter. The
            // range notify then rebinds every item that shifted up. For example, if 10 items
            // remain after removal at 3, items 3 to 9 are rebound.
            presenter.onVideoRemovedAt(adPosition);
            adapter.removeAt(adPosition);
            adapter.notifyItemRangeChanged(adPosition, adapter.size() - adPosition);
        });
    }

    @Override
    public void onHashtagClicked(String hashtag) {
        // Opens AppBarActivity on a HashtagPage and passes the tag with its symbol removed by
        // HashtagUtils.
        Intent i = new Intent(getContext(), AppBarActivity.class);
        i.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", HashtagPage.class);
        i.putExtra("ARG_HASHTAG", HashtagUtils.stripSymbol(hashtag));
        startActivity(i);
    }

    @Override
    public void onRefresh() {
        presenter.loadVideos(true);
    }

    /**
     * Ad items are skipped unless they are AppLovin ("applovin2") native ads; the three methods
     * below use the same guard. Here the player at the index gets resumeView.
     */
    final void pausePlayback(int position) {
        if (isAdAt(position) && !isApplovinAdAt(position)) {
            return;
        }
        BermiVideoManager.getInstance(this, position).resumeView();
    }

    /**
     * Same ad guard as pausePlayback, then calls stopIfReady on the player for the index;
     * autoPlayCurrent and onLoadFailed use it.
     */
    private void startPlayback(int position) {
        if (isAdAt(position) && !isApplovinAdAt(position)) {
            return;
        }
        BermiVideoManager.getInstance(this, position).stopIfReady();
    }

    /**
     * Same ad guard, then calls resetView; the snap callback uses it on the page being left.
     */
    private void stopPlayback(int position) {
        if (isAdAt(position) && !isApplovinAdAt(position)) {
            return;
        }
        BermiVideoManager.getInstance(this, position).resetView();
    }

    /**
     * Same ad guard, then calls syncPlayerState on the player for the index; it is used after page
     * changes, loads and removals.
     */
    private void preloadVideo(int position) {
        if (isAdAt(position) && !isApplovinAdAt(position)) {
            return;
        }

        BermiVideoManager.getInstance(this, position).syncPlayerState();
    }

    /**
     * Moves this fragment's BermiVideoManager binding to the given index; it does nothing when the
     * fragment is detached.
     */
    private void bindVideoPlayer(int position) {
        if (getActivity() == null) {
            return;
        }
        BermiVideoManager.updatePosition(this, position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Keeps the screen awake while the feed is shown; onDestroy clears the same flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The set is created before super.onCreate and replaced on every onCreate, so
        // afterViewCreated always adds to a live set.
        disposables = new CompositeDisposable();
        super.onCreate(savedInstanceState);

        initAdProviders();
        // Delayed task posted after a video START event. It plays the heart animation on the
        // current video and tracks the display. It then removes itself from pendingTasks so that
        // the next START can schedule it again.
        whatsappShareTask = () -> {
            Log.d("ShareDialog", "Ready to whatsapp share");
            if (adapter.getItemAt(currentPosition) instanceof VideoModelAdapter) {
                ((VideoModelAdapter) adapter.getItemAt(currentPosition)).playHeartAnimation();
                EventTracker.trackDisplayVideoFacebookShareButton(getContext());
            }
            pendingTasks.remove(whatsappShareTask);
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // usesSwipeRefresh always returns true here, so the base view is replaced by a
        // GestureLayout that reports gestures to this fragment. Inflating with attachToRoot true
        // returns the GestureLayout itself, which becomes the fragment's root view.
        if (usesSwipeRefresh()) {
            this.refreshLayout = new GestureLayout(getContext(), null, this);
            refreshLayout.setProgressViewOffset(false, 100, 200);
            view = inflater.inflate(getLayoutResId(), this.refreshLayout, true);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Media bindings are released only while an activity is still attached.
        super.onDestroy();
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            unbindMediaListener();
            releaseMediaListener();
        }
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending share post so it cannot run against a destroyed view. The keyboard
        // subscription from initViews is also tied to the view, so it ends here.
        handler.removeCallbacks(whatsappShareTask);
        if (visibilitySubscription != null) {
            visibilitySubscription.dispose();
            visibilitySubscription = null;
        }
    }

    @Override
    public void onPause() {
        // Pauses in the same order as onListenersReady. cancelPendingShares keeps the list entry,
        // so onResume can post the task again with a full delay.
        super.onPause();
        setPlaybackEnabled(false);
        pausePlayback(currentPosition);
        pauseCurrentItem();
        cancelPendingShares();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 999 matches the one used by the download button in afterViewCreated. Only
        // the first result is checked, since only one permission is requested. On a grant, the
        // download that was blocked is resumed for the current page.
        if (requestCode == 999 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Video video = getVideoAt(currentPosition);
            (presenter).onVideoDownloadRequested(video);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The boolean from parentListener.handleBackPressed decides whether playback resumes. When
        // it is false, auto play is only turned off.
        boolean onLast = parentListener.handleBackPressed();
        if (onLast) {
            setPlaybackEnabled(true);
            autoPlayCurrent();
            playCurrentItem();
            // Beyond onViewsReady, resume also refreshes the follow state of the current video.
            resumeCurrentItem();
            resumePendingShare();
        } else {
            setPlaybackEnabled(false);
        }
        // Runs on every resume, whichever branch was taken.
        BermiVideoManager.releaseOldInstance();
    }

    @Override
    public void onVideoError(String errorMessage) {
        // Clears the paging flag and spinner so a later scroll or pull can retry.
        isLoadingPage = false;
        stopRefreshing();
        // The no-network view only replaces the feed when nothing has loaded yet. If items are
        // already shown, the error only shows a toast.
        if (adapter.isEmpty()) {
            noNetworkView.setVisibility(View.VISIBLE);
            setCommentInputVisible(false);
            parentListener.onPageReady();
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
        // A ShareRecord event is posted on failure as well as in onVideosLoaded, so listeners hear
        // of every finished load attempt.
        EventBus.getDefault().post(new ShareRecord());
    }

    @Override
    public boolean isStaticContent() {
        return getArguments() != null && getArguments().getBoolean("ARG_STATIC_CONTENT", false);
    }


    @Override
    protected void afterViewCreated() {
        // PageSnapHelper calls this lambda with the index of the page that settled. The 80 and
        // true are passed to it unchanged.
        PageSnapHelper pageSnapHelper = new PageSnapHelper(recyclerView, 80, true, position -> {
                    if (currentPosition == position) {
                        return;
                    }
                    // A "linked" source applies only to page 0; see getFeedSource.
                    feedSource = getFeedSource(position);

                    // Cancelling and then clearing drops the share task for the page being left,
                    // so the new page's START event can schedule a fresh one.
                    cancelPendingShares();
                    pendingTasks.clear();

                    bindVideoPlayer(position);

                    TutorialManager.getInstance().onActionCompleted();

                    EventTracker.trackScrollVideo(getContext());

                    // The old index must be read before currentPosition is overwritten below.
                    int prePosition = currentPosition;
                    if (adapter.getItemAt(prePosition) instanceof VideoModelAdapter) {
                        ((VideoModelAdapter) adapter.getItemAt(prePosition)).hideCommentMarquee();
                    }
                    if (adapter.getItemAt(position) instanceof VideoModelAdapter) {
                        presenter.loadFloatingComments(getVideoAt(position), 0);
                    }

                    // Loads the next page once the new index is among the last eight. For example,
                    // with 20 items, reaching index 12 triggers the load because 12 >= 20 - 8.
                    if (position >= adapter.size() - 8 && !isLoadingPage) {
                        isLoadingPage = true;
                        presenter.loadVideos(false);
                    }
                    // The end-of-feed toast only shows on the last item, and only when the
                    // presenter reports that no more pages exist.
                    if (position == adapter.size() - 1 && !presenter.hasMore()) {
                        Toast.makeText(getContext(), getString(R.string.video_fragment_end_of_feed_message), Toast.LENGTH_SHORT).show();
                    }
                    // This must run before currentPosition is updated, since it uses the old index
                    // to reset the player being left.
                    stopPlayback(currentPosition);
                    preloadVideo(position);
                    currentPosition = position;

                    // The page type is computed only after currentPosition changes, and is passed
                    // to the parent activity.
                    int modelType = ListItemTypes.getModelType(adapter.getItemAt(position));
                    parentListener.onPageChanged(modelType);
                    boolean viewPlainValue = !ListItemTypes.isFeaturedType(modelType);
                    // Featured pages hide the comment inputs with alpha 0 and make them
                    // unclickable. Visibility stays as set by setCommentInputVisible, so the
                    // layout does not shift.
                    float viewAlpha = viewPlainValue ? 1f : 0f;
                    topCommentContainer.setAlpha(viewAlpha);
                    topCommentDivider.setAlpha(viewAlpha);
                    bottomCommentContainer.setAlpha(viewAlpha);
                    topCommentContainer.setClickable(viewPlainValue);
                    bottomCommentContainer.setClickable(viewPlainValue);
                }
        );
        pageSnapHelper.attachToRecyclerView(recyclerView);

        // Tutorial ids arrive on the main thread. Errors go to CrashLogger and end the
        // subscription.
        disposables.add(TutorialManager.getInstance().getStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tutorialId -> {
                    // 2 is the double-tap tutorial
                    if (tutorialId == 2) {
                        showDoubleTapTutorial();
                    }
                }, CrashLogger::logException));

        // The relay subscription lives in disposables, so it lasts until onDestroy rather than
        // onDestroyView.
        disposables.add(BermiVideoManager.getRelay(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        videoEvent -> {
                            // START queues the share task. LONG_PRESS tracks a long press, only
                            // when a video is present, and opens the options menu, which accepts
                            // null.
                            switch (videoEvent.type) {
                                case BermiVideoManager.VIDEO_EVENT_TYPE_START:
                                    schedulePendingShare();
                                    break;
                                case BermiVideoManager.VIDEO_EVENT_TYPE_LONG_PRESS:
                                    if (videoEvent.video != null) {
                                        EventTracker.trackLongPressVideo(getContext(), videoEvent.video, feedSource);
                                    }
                                    showVideoOptions(videoEvent.video);
                                    break;
                                default:
                                    break;
                            }
                        },
                        CrashLogger::logException
                )
        );
        // RecyclerTouchForwarder receives this fragment so touches on the list can reach its
        // gesture handling.
        recyclerView.addOnItemTouchListener(new RecyclerTouchForwarder(this));
        bottomCommentContainer.setOnClickListener(v -> showCommentInput());
        topCommentContainer.setOnClickListener(v -> showCommentInput());
        downloadProgressContainer.setOnClickListener(v -> {
            // Without storage permission, the request is made with code 999 and the download is
            // left to onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
                return;
            }
            // getVideoAt returns null on a non-video page, and that null is passed to the
            // presenter as is.
            Video video = getVideoAt(currentPosition);
            (presenter).onVideoDownloadRequested(video);
        });
        // LiveData bound to the view lifecycle, so updates stop when the view is destroyed. Work
        // states are forwarded to the presenter, which replies through onDownloadProgress and
        // showDownloadSuccess.
        VideoDownloadScheduler.observeDownload().observe(getViewLifecycleOwner(), (workInfos) -> {
            if (presenter != null) {
                (presenter).onWorkInfoChanged(workInfos);
            }
        });
    }

    private void schedulePendingShare() {
        // Logged-out users never get the task. The empty-list check stops repeated START events,
        // such as a looping video, from stacking posts.
        if (UserSession.getInstance().isLoggedIn() && pendingTasks.isEmpty()) {
            handler.postDelayed(whatsappShareTask, postDelayMillis);
            pendingTasks.add(whatsappShareTask);
        }
    }

    private void playCurrentItem() {
        // Starts the comment marquee on the current video only; ad pages are skipped.
        if (adapter != null && adapter.getItemAt(currentPosition) instanceof VideoModelAdapter) {
            ((VideoModelAdapter) adapter.getItemAt(currentPosition)).startCommentMarquee();
        }
    }

    private void pauseCurrentItem() {
        // Stops the marquee that playCurrentItem started on the same index.
        if (adapter != null && adapter.getItemAt(currentPosition) instanceof VideoModelAdapter) {
            ((VideoModelAdapter) adapter.getItemAt(currentPosition)).stopCommentMarquee();
        }
    }

    private void resumeCurrentItem() {
        // On resume, the follow state is redrawn, since it may have changed while the feed was
        // hidden.
        if (adapter != null && adapter.getItemAt(currentPosition) instanceof VideoModelAdapter) {
            ((VideoModelAdapter) adapter.getItemAt(currentPosition)).refreshFollowState();
        }
    }

    private void cancelPendingShares() {
        // Only the posted callbacks are removed; the list keeps its entries so resumePendingShare
        // can tell that a share was pending.
        for (Runnable runnable : pendingTasks) {
            handler.removeCallbacks(runnable);
        }
    }

    private void resumePendingShare() {
        if (!pendingTasks.contains(whatsappShareTask)) {
            return;
        }
        // Posts the task with the full 10 s delay again, so time played before a pause is not
        // counted.
        handler.postDelayed(whatsappShareTask, postDelayMillis);
    }

    private void autoPlayCurrent() {
        // With no player instance for this fragment, it rebinds all items. After 300 ms it
        // prepares the player at currentPosition, which is read when the delayed call runs, not
        // when it is posted. An empty feed skips both steps.
        if (!BermiVideoManager.hasInstance(this)) {
            if (adapter.isEmpty()) {
                return;
            }
            adapter.notifyDataSetChanged();
            recyclerView.postDelayed(() -> {
                preloadVideo(currentPosition);
            }, 300);
            return;
        }
        startPlayback(currentPosition);
    }

    private void setCommentInputVisible(boolean visible) {
        // Hiding clears all three views whatever the source.
        if (!visible) {
            topCommentContainer.setVisibility(View.GONE);
            topCommentDivider.setVisibility(View.GONE);
            bottomCommentContainer.setVisibility(View.GONE);
            return;
        }
        // Trending, following and linked feeds show the top input with its divider; every other
        // source shows only the bottom input. feedSource is never null, because getFeedSource
        // always returns a value.
        if (feedSource.equals("trending") || feedSource.equals("following") || feedSource.equals("linked")) {
            topCommentContainer.setVisibility(View.VISIBLE);
            topCommentDivider.setVisibility(View.VISIBLE);
            bottomCommentContainer.setVisibility(View.GONE);
        } else {
            topCommentContainer.setVisibility(View.GONE);
            topCommentDivider.setVisibility(View.GONE);
            bottomCommentContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showCommentInput() {
        // Tracks the tap before opening the dialog. Registering this fragment as listener routes
        // the typed text to onSubmit.
        Video video = getVideoAt(currentPosition);
        EventTracker.trackClickCommentBoxOnVideo(getContext(), video, feedSource);
        commentDialog.setListener(this);
        commentDialog.setHint(getString(R.string.add_a_comment));
        commentDialog.show();
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // The 2 and the cache size of 4 are passed straight to BermiVideoLayoutManager; paging
        // makes it move one page at a time.
        BermiVideoLayoutManager layoutManager = new BermiVideoLayoutManager(getContext(), 2);
        layoutManager.setCacheSize(4);
        layoutManager.setPagingEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadingView = rootView.findViewById(R.id.loading_view);
        noNetworkView = rootView.findViewById(R.id.noNetworkView);
        noNetworkView.setVisibility(View.GONE);

        topCommentContainer = rootView.findViewById(R.id.top_comment_input_container);
        bottomCommentContainer = rootView.findViewById(R.id.bottom_comment_input_container);
        topCommentDivider = rootView.findViewById(R.id.top_comment_bottom_line);

        // The first page decides the initial source, so an entry from a link starts as "linked".
        feedSource = getFeedSource(0);
        setCommentInputVisible(true);
        commentDialog = new CommentDialog(getContext());
        // Dismisses the comment dialog when the keyboard hides. onDestroyView disposes this
        // subscription.
        visibilitySubscription = KeyboardVisibilityObserver.observeKeyboardVisibility(rootView).subscribe(visible -> {
            if (commentDialog == null)
                return;
            if (!visible && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
        });

        // Static content disables pull-to-refresh, so onRefresh cannot reload the fixed list.
        if (getArguments() != null && getArguments().getBoolean("ARG_STATIC_CONTENT", false)) {
            refreshLayout.setEnabled(false);
        }

        downloadProgressContainer = rootView.findViewById(R.id.downloadProgressContainer);
        downloadProgressBar = rootView.findViewById(R.id.downloadProgressBar);
        // The bar runs from 0 to 100, and onDownloadProgress sets values on that scale.
        downloadProgressBar.setMax(100);
        downloadProgressBar.setProgress(0);
    }

    @Override
    public VideoFeedPresenter createPresenter() {
        // Without arguments, the presenter is built with defaults. Otherwise ARG_VIDEO_MODEL, 0 if
        // absent, and the whole bundle are passed on.
        if (getArguments() == null) {
            return new VideoFeedPresenterImpl();
        }
        int videoModel = getArguments().getInt("ARG_VIDEO_MODEL", 0);
        return new VideoFeedPresenterImpl(videoModel, getArguments());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_fragment_layout;
    }

    @Override
    protected boolean usesSwipeRefresh() {
        return true;
    }

    @Override
    public void onSubmit(String commentText) {
        // A comment is only posted when the page is a video; text submitted on an ad page is
        // dropped.
        if (!(adapter.getItemAt(currentPosition) instanceof VideoModelAdapter)) {
            return;
        }
        VideoModelAdapter videoAdapter = (VideoModelAdapter) adapter.getItemAt(currentPosition);
        EventTracker.trackPostCommentVideoBox(getContext(), videoAdapter.getVideo(), feedSource);
        postComment(videoAdapter, commentText);
    }

    @Override
    public void onLikeToggled(VideoModelAdapter adapter) {
        // Result code 20 tells the launching activity that a like changed. getActivity is not
        // checked, so this assumes the fragment is attached.
        getActivity().setResult(20);
        presenter.onLikeToggled(adapter);
    }

    @Override
    public void releaseItem(VideoModelAdapter adapter) {
        // Redraws the like state of the given item from its data.
        adapter.refreshLikeState();
    }

    @Override
    public void onVideoDeleteRequested(Video video) {
        // A two-button confirm dialog; ConfirmDeleteListener receives this fragment and the video
        // to act on when the user chooses.
        ConfirmDialog deleteDialog = new ConfirmDialog(getContext(), "STYLE_PARALLEL_BUTTONS");
        deleteDialog.withTitle(R.string.confirm_message_delete);
        deleteDialog.withMessage("");
        deleteDialog.withConfirmText(R.string.delete);
        deleteDialog.withCancelText(R.string.cancel);
        deleteDialog.withListener(new ConfirmDeleteListener(this, video));
        deleteDialog.show();
    }

    @Override
    public void onVideoShared(Video video) {
        // A null video does nothing. If the presenter reports the uploader as blocked, the screen
        // goes back instead of opening the profile. Otherwise the profile opens by userHash.
        if (video == null) {
            return;
        }
        String userId = video.userId;
        if (presenter.isUserBlocked(userId)) {
            getActivity().onBackPressed();
            return;
        }
        ProfileActivity.start(getActivity(), video.userHash);
    }

    @Override
    public void showErrorToast(String message) {
        // A null message falls back to the generic fetch-failure text; an empty string is shown as
        // is.
        String error = message == null ? getString(R.string.fail_to_fetch_data) : message;
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadFailed(String message) {
        loadingView.hide();
        // Hides the loading view and calls startPlayback on the current page before showing the
        // error. Unlike showErrorToast, an empty message also falls back to the generic text.
        startPlayback(currentPosition);
        String displayMessage = TextUtils.isEmpty(message) ? getString(R.string.fail_to_fetch_data) : message;
        Toast.makeText(getContext(), displayMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDownloadProgress(int progress) {
        downloadProgressBar.setProgress(progress);
    }

    @Override
    public void onVideosLoaded(List<IVideo> newItems, boolean isRefresh) {
        isLoadingPage = false;
        stopRefreshing();

        noNetworkView.setVisibility(View.GONE);

        // A refresh unbinds the old players and rebinds from index 0 before the adapter contents
        // are replaced.
        if (isRefresh) {
            unbindMediaListener();
            currentPosition = 0;
            bindVideoPlayer(currentPosition);
        }
        List<BaseItem> items = new LinkedList<>();
        // Positions count on from the items already present, so each new item gets the feed source
        // for its final index.
        int position = adapter.getItemCount();
        for (IVideo item : newItems) {
            String feedSource = getFeedSource(position);
            items.add(
                    item instanceof Video ? new VideoModelAdapter(((Video) item), this, feedSource, parentListener, this) : new NativeAdAdapter(this)
            );
            position += 1;
        }

        adapter.setItems(items, isRefresh);

        // The requested scroll runs after setItems, because its bounds check uses the new size.
        scrollToRequestedItem();
        refreshCurrentVideo(isRefresh);
        preloadVideo(currentPosition);

        // An empty result hides the comment inputs and reports the empty state to the parent;
        // otherwise the inputs are shown again.
        if (adapter.isEmpty()) {
            parentListener.onStateChanged(true);
            setCommentInputVisible(false);
        } else {
            parentListener.onStateChanged(false);
            setCommentInputVisible(true);
        }
        EventBus.getDefault().post(new ShareRecord());
    }

    @Override
    public void onLikeResult(boolean success, VideoModelAdapter adapter) {
        // Success needs no change. On failure, the isLiked flag is flipped back and the like and
        // follow views are redrawn before the error toast.
        if (success) {
            return;
        }
        adapter.getData().isLiked = !adapter.getData().isLiked;
        adapter.updateLikeAndFollowState(adapter.getViewHolder(), true);
        Toast.makeText(getContext(), getString(R.string.like_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCommentPositionChanged(Video video, Integer delaySeconds) {
        // A presenter that is already gone means the call is ignored.
        if (presenter == null) {
            return;
        }
        presenter.loadFloatingComments(video, delaySeconds);
    }

    @Override
    public void onFollowRequested(VideoModelAdapter adapter) {
        presenter.onFollowRequested(adapter);
    }

    @Override
    public void setVideoLiked(Video video, boolean liked) {
        // Builds a share URL with VideoShareUtils and opens the system chooser with it as plain
        // text; the liked flag is not read.
        Context context = getContext();
        String shareUrl = VideoShareUtils.buildShareUrl(context, video);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_the_video)));
    }

    @Override
    public void onFollowError(String message, VideoModelAdapter adapter) {
        // Logs the failure as a FollowUserException, shows a toast, and resets the follow button
        // on the given item.
        CrashLogger.logException(new FollowUserException(message));
        Toast.makeText(getContext(), R.string.video_follow_error_message, Toast.LENGTH_SHORT).show();
        adapter.resetFollowButton();
    }

    @Override
    public void onCommentUpdated(int indexOfData, FloatingVideoComment comment) {
        if (adapter == null) return;
        // Floating comment updates only reach the current page, and only when it is a video.
        if (adapter.getItemAt(currentPosition) instanceof VideoModelAdapter) {
            ((VideoModelAdapter) adapter.getItemAt(currentPosition)).onFloatingCommentsUpdated(indexOfData, comment);
        }
    }

    @Override
    public void onCommentPosted(VideoModelAdapter currentVideoAdapter, Comment comment) {
        Video video = currentVideoAdapter.getVideo();
        // The count and the posted comment are applied only when the item still has a video. The
        // toast shows in every case.
        if (video != null) {
            video.commentCount += 1;
            currentVideoAdapter.updateCommentCount();
            video.onCommentPosted(comment);
        }
        Toast.makeText(getContext(), R.string.comment_posted_message, Toast.LENGTH_SHORT).show();
    }

    public void postComment(VideoModelAdapter videoModelAdapter, String message) {
        presenter.onCommentSubmitted(videoModelAdapter, message);
    }

    @Override
    public void onVideoRemoved(Video video) {
        loadingView.hide();
        // Removing the last remaining item closes the screen with result 10 instead of leaving an
        // empty list.
        if (adapter.size() == 1) {
            getActivity().setResult(10);
            getActivity().onBackPressed();
            return;
        }
        // The list after the removed item is rebound. The new current index is read from the first
        // visible item after layout, so it is the item that moved into view.
        adapter.removeAt(currentPosition);
        adapter.notifyItemRangeChanged(currentPosition, adapter.size() - currentPosition);
        recyclerView.post(() -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            currentPosition = layoutManager.findFirstVisibleItemPosition();
            preloadVideo(currentPosition);
        });
        getActivity().setResult(10);
    }

    @Override
    public void showDownloadSuccess(String imageUrl, String title) {
        View view = getView();
        if (view == null)
            return;
        // EasySnackBar builds a dropdown from the success layout, shows the preview image and
        // title, and is skipped when the view is gone.
        View contentView = EasySnackBar.convertToContentView(view, R.layout.layout_video_download_success_dropdown);

        SimpleDraweeView imageView = contentView.findViewById(R.id.previewView);
        imageView.setImageURI(imageUrl);
        TextView titleView = contentView.findViewById(R.id.videoTitleView);
        titleView.setText(title);

        EasySnackBar.make(view, contentView, 0, true)
                .show();
    }

    private void refreshCurrentVideo(boolean isRefresh) {
        // Only a refresh reloads floating comments here; for appended pages the snap callback does
        // it on page change. The delay is passed as null.
        if (!isRefresh)
            return;
        Video currentVideo = getVideoAt(currentPosition);
        if (currentVideo != null) {
            presenter.loadFloatingComments(currentVideo, null);
        }
    }

    private void scrollToRequestedItem() {
        int position = -1;
        if (getArguments() != null) {
            position = getArguments().getInt("ARG_SCROLL_TO", -1);
        }
        // Index 0 is already the start, and indices past the loaded items are not applied. Because
        // the argument is only removed after a scroll, an out-of-range request waits:
        // ARG_SCROLL_TO 25 is skipped with 20 items and applied once 40 are loaded.
        if (position <= 0 || position >= adapter.size()) {
            return;
        }
        // The presenter maps the requested index onto an adapter index before scrolling.
        int adapterPosition = presenter.adjustPosition(position);
        recyclerView.scrollToPosition(adapterPosition);
        currentPosition = adapterPosition;
        bindVideoPlayer(this.currentPosition);

        // Removing the argument keeps later page loads from scrolling back.
        getArguments().remove("ARG_SCROLL_TO");
    }

    private boolean isAdAt(int position) {
        // Returns what ListItemTypes.isFeaturedModel reports for the item; an index with no item
        // counts as false.
        BaseItem adapter = this.adapter.getItemAt(position);
        if (adapter == null) {
            return false;
        }

        return ListItemTypes.isFeaturedModel(adapter);
    }

    private boolean isApplovinAdAt(int position) {
        BaseItem adapter = this.adapter.getItemAt(position);
        if (adapter == null) {
            return false;
        }
        if (adapter instanceof NativeAdAdapter) {
            NativeAdAdapter adAdapter = (NativeAdAdapter) adapter;
            // Only a NativeAdAdapter whose provider is named "applovin2" matches; a missing
            // provider gives false.
            return adAdapter.getAdProvider() != null
                    && adAdapter.getAdProvider().getProviderName().equals("applovin2");
        }
        return false;
    }

    /**
     * Returns null for ad items and for indices with no item, so callers must accept null.
     */
    private Video getVideoAt(int position) {
        BaseItem item = adapter.getItemAt(position);
        if (item instanceof VideoModelAdapter) {
            return ((VideoModelAdapter) item).getVideo();
        }
        return null;
    }

    public static VideoFragment newInstance(Bundle args) {
        VideoFragment videoFragment = new VideoFragment();
        // Options go through setArguments, which the fragment framework keeps across recreation;
        // every ARG_ key read here comes from this bundle.
        videoFragment.setArguments(args);
        return videoFragment;
    }


    private void showVideoOptions(Video video) {
        new AlertDialog.Builder(getContext())
                .setItems(R.array.video_options, (dialog, which) -> {
                    if (which == 0) {
                        if (video != null) {
                            EventTracker.trackClickReportVideo(getContext(), video, feedSource);
                        }
                        dialog.dismiss();
                        showReportDialog(video);
                    }
                }).show();
    }

    private void showReportDialog(Video video) {
        String[] dialogItems = getResources().getStringArray(R.array.report_dialog_items);
        new AlertDialog.Builder(getContext())
                .setItems(dialogItems, (dialogInterface, i) -> {
                    // Nothing is reported without a video.
                    if (video == null) {
                        return;
                    }
                    // Only choices 0 and 1 are tracked. Every choice looks up its reason at the
                    // same index in report_reasons, so both arrays must have matching order and at
                    // least as many entries.
                    switch (i) {
                        case 0:
                            EventTracker.trackReportSpam(getContext(), video, feedSource);
                            break;
                        case 1:
                            EventTracker.trackReportInappropriate(getContext(), video, feedSource);
                            break;
                    }
                    String[] reasons = getResources().getStringArray(R.array.report_reasons);
                    String reason = reasons[i];
                    // The current index is sent with the report.
                    presenter.reportVideo(currentPosition, video, reason);
                }).show();
    }

    private void showDoubleTapTutorial() {
        // Shown only on a non-featured page while the view and activity exist.
        if (isAdAt(currentPosition) || getView() == null || getActivity() == null) {
            return;
        }

        ViewStub tutorialStub = getView().findViewById(R.id.doubleTapTutorialContainerStub);
        // ViewStub.inflate replaces the stub in the layout, so a second lookup finds nothing and
        // the tutorial shows at most once per view.
        if (tutorialStub == null) {
            return;
        }
        View tutorialContainer = tutorialStub.inflate();
        View tutorial = tutorialContainer.findViewById(R.id.doubleTapTutorialImage);
        tutorialContainer.setVisibility(View.VISIBLE);
        tutorial.setVisibility(View.VISIBLE);

        // One press step lasts 300 ms: the hand fades and grows to 1.3 times its size.
        AnimatorSet pressAnimation = new AnimatorSet();
        pressAnimation.playTogether(
                ObjectAnimator.ofFloat(tutorial, View.ALPHA, 1, 0),
                ObjectAnimator.ofFloat(tutorial, View.SCALE_X, 1, 1.3F),
                ObjectAnimator.ofFloat(tutorial, View.SCALE_Y, 1, 1.3F)
        );
        pressAnimation.setDuration(300);
        pressAnimation.setInterpolator(new DecelerateInterpolator());

        // The zoom step lasts 1000 ms and grows the image to 1.8 times its size while it fades.
        AnimatorSet zoomOutAnimation = new AnimatorSet();
        zoomOutAnimation.playTogether(
                ObjectAnimator.ofFloat(tutorial, View.ALPHA, 1, 0),
                ObjectAnimator.ofFloat(tutorial, View.SCALE_X, 1, 1.8F),
                ObjectAnimator.ofFloat(tutorial, View.SCALE_Y, 1, 1.8F)
        );
        zoomOutAnimation.setDuration(1000);
        zoomOutAnimation.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(tutorialContainer, View.ALPHA, 1, 0);
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());

        AnimatorSet tutorialAnimation = new AnimatorSet();
        // Clones give each repeat its own animator. Three press-and-zoom pairs plus the fade last
        // 3 × (300 + 1000) + 500 = 4400 ms.
        tutorialAnimation.playSequentially(
                pressAnimation,
                zoomOutAnimation,
                pressAnimation.clone(),
                zoomOutAnimation.clone(),
                pressAnimation.clone(),
                zoomOutAnimation.clone(),
                fadeOutAnimation
        );
        // The tutorial stops early on a DOUBLE_TAP event. The subscription is handed to the end
        // listener together with the container.
        Disposable mediaListener = BermiVideoManager.getRelay(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        videoEvent -> {
                            if (videoEvent.type == BermiVideoManager.VIDEO_EVENT_TYPE_DOUBLE_TAP) {
                                tutorialAnimation.cancel();
                            }
                        },
                        error -> {
                        }
                );
        tutorialAnimation.addListener(new FadeOutRemoveListener(this, tutorialContainer, mediaListener));
        EventTracker.trackDisplayDoubleTapLikeTutorial(getContext());
        // The display is tracked before the animation starts.
        tutorialAnimation.start();
    }

    private String getFeedSource(int position) {
        // No arguments gives "trending". When ARG_OPEN_VIDEO_FROM is "linked", only index 0 keeps
        // it: index 0 gives "linked" and index 1 gives "trending".
        String feedSource = "trending";
        if (getArguments() != null) {
            feedSource = getArguments().getString("ARG_OPEN_VIDEO_FROM", "trending");
            if (feedSource.equals("linked") && position != 0) {
                feedSource = "trending";
            }
        }
        return feedSource;
    }

    private void setPlaybackEnabled(boolean enabled) {
        // Sets BermiVideoManager auto play for this fragment, and only while it is attached to an
        // activity.
        if (getActivity() == null) {
            return;
        }
        BermiVideoManager.setAutoPlay(this, enabled);
    }

    @SuppressWarnings("ConstantConditions")
    private void initAdProviders() {
        List<AdConfig> configs = getAdConfigs();
        for (AdConfig config : configs) {
            // Null and disabled configs are skipped.
            if (config == null || !config.isEnabled()) {
                continue;
            }
            // Each known provider name creates its manager singleton with the context; unknown
            // names are ignored.
            switch (config.getProvider()) {
                case "google":
                    NativeAdManager.getInstance(getContext());
                    break;
                case "adtiming":
                    AdTimingManager.getInstance(getContext());
                    break;
                case "yahoo":
                    FlurryNativeAdManager.get(getContext());
                    break;
                case "applovin2":
                    AppLovinNativeAdManager.get(getContext());
                    break;
                default:
            }
        }
    }
}
