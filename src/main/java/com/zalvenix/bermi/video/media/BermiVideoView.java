package com.zalvenix.bermi.video.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.ui.ImageUtils;
import com.zalvenix.bermi.common.ui.ViewFader;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeView;
import com.zalvenix.bermi.exception.MediaPlayerException;
import com.zalvenix.bermi.timing.EventTimer;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * A {@link StandardGSYVideoPlayer} with a cover image, a start button
 * and a double tap listener.
 */
public class BermiVideoView extends StandardGSYVideoPlayer {

    private Video video;
    private String sourceName;

    OnDoubleTapListener doubleTapListener;
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new VideoGestureListener(this));

    /**
     * Flipped by a tap while the view is still preparing (state 1). While true, onPrepared()
     * pauses instead of starting. It is cleared in resetToStart() and pauseAndSavePosition().
     */
    private boolean userPaused;

    private BermiSimpleDraweeView thumbImage;

    private long loadingDuration;

    @Override
    public int getLayoutId() {
        return R.layout.video_with_cover_layout;
    }

    public BermiVideoView(Context context) {
        super(context);
    }

    public BermiVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public BermiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        bindViews();
        setEmptyListener();
        mIfCurrentIsFullscreen = true;

        GSYVideoType.setShowType(1);
    }

    /**
     * Preparing (1) and pause (5) show the play icon. Playing (2) fades the button out. Other
     * states leave it as it is.
     */
    private void updatePlayButton() {
        ImageView button = (ImageView) mStartButton;
        switch (mCurrentState) {
            case 1:
            case 5:
                button.setImageResource(R.drawable.play_button);
                showStartButton();
                break;
            case 2:
                ViewFader.fadeOutHidden(mStartButton, 300);
                break;
        }
    }

    /**
     * This runs before the superclass handles the tap in clickStartIcon(), so mCurrentState is still the state at the
     * moment of the tap. From pause (5) the watch timer resumes. From playing (2) it pauses and a
     * pause is tracked. It does nothing when no video is bound.
     */
    private void reportPlayback() {
        if (video == null) {
            return;
        }

        if (mCurrentState == 5) {
            EventTimer.getInstance(mPlayTag).resume(video.id);
        }
        else if (mCurrentState == 2) {
            EventTimer.getInstance(mPlayTag).pause(video.id);
            EventTracker.trackPauseVideo(getContext(), sourceName, video);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is consumed and goes only to the gesture detector. Confirmed single taps
        // then reach clickStartIcon() through VideoGestureListener.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void changeUiToNormal() {
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
    }

    private void showStartButton() {
        // The button starts at double size, so the animation shrinks it to normal while it fades
        // in. StartAnimationListener sets alpha 0 when the animation starts.
        mStartButton.setScaleX(2f);
        mStartButton.setScaleY(2f);

        mStartButton.animate()
                .alpha(1.0f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new StartAnimationListener(this))
                .start();
    }

    /**
     * Hides the start button.
     */
    @Override
    public void changeUiToPlayingShow() {
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    /**
     * Hides the start button.
     */
    @Override
    protected void changeUiToPreparingShow() {
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    /**
     * Reports the playback state, lets the superclass handle the tap
     * and updates the start button.
     */
    @Override
    protected void clickStartIcon() {
        reportPlayback();

        super.clickStartIcon();

        // The state is read again after the superclass handled the tap. A tap while preparing
        // flips userPaused. In preparing-pause (8), playback is restarted.
        if (mCurrentState == 1) {
            userPaused = !userPaused;
        }
        else if (mCurrentState == 8) {
            resetToStart();
        }

        updatePlayButton();
    }

    /**
     * Hides the cover image overlaying the video.
     */
    private void hideThumb() {
        // The cover is forced visible and opaque so the 500 ms fade always starts from a full
        // cover, even if an earlier fade was cut short.
        mThumbImageViewLayout.setVisibility(View.VISIBLE);
        mThumbImageViewLayout.setAlpha(1);
        mThumbImageViewLayout.animate()
                .alpha(0)
                .setInterpolator(new LinearInterpolator())
                .setDuration(500)
                .setListener(new ThumbFadeListener(this))
                .start();
    }

    /**
     * Binds current layout fields to XML ids.
     */
    private void bindViews() {
        thumbImage = (BermiSimpleDraweeView) findViewById(R.id.thumbImage);

        mThumbImageViewLayout = (RelativeLayout) findViewById(R.id.thumb);
        // The cover is not clickable, so touches on it are not taken by it and reach the video
        // view.
        mThumbImageViewLayout.setClickable(false);

        mStartButton = findViewById(R.id.start);
    }

    /**
     * Replaces the inherited callback with one that does nothing.
     */
    private void setEmptyListener() {
        this.onAudioFocusChangeListener = (view) -> {
        };
    }

    /**
     * Shows the start button with the error icon.
     */
    @Override
    protected void changeUiToError() {
        ImageView button = (ImageView) mStartButton;
        button.setImageResource(R.drawable.video_click_error_selector);
        setViewShowState(button, View.VISIBLE);
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
    }

    /**
     * <p>
     *     Gets current state of the video player.
     * </p>
     *
     * @return String level representation of current player state.
     */
    public String getCurrentStateStr() {
        // States without a name here return an empty string, for example -1 (set by playVideo and
        // playUrl) and 4.
        String stateStr = "";

        switch (mCurrentState) {
            case 0:
                stateStr = "CURRENT_STATE_NORMAL";
                break;
            case 1:
                stateStr = "CURRENT_STATE_PREPAREING";
                break;
            case 2:
                stateStr = "CURRENT_STATE_PLAYING";
                break;
            case 3:
                stateStr = "CURRENT_STATE_PLAYING_BUFFERING_START";
                break;
            case 5:
                stateStr = "CURRENT_STATE_PAUSE";
                break;
            case 6:
                stateStr = "CURRENT_STATE_AUTO_COMPLETE";
                break;
            case 7:
                stateStr = "CURRENT_STATE_ERROR";
                break;
            case 8:
                stateStr = "CURRENT_STATE_PREPARING_PAUSE";
                break;
        }
        return stateStr;
    }

    /**
     * Gets a media manager for current video displayed.
     *
     * @return {@link com.shuyu.gsyvideoplayer.GSYVideoBaseManager} the media manager
     */
    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // This looks up the shared manager for mPlayTag and mPlayPosition, creating it if needed, and hands it the
        // current context on every call.
        BermiVideoManager manager = BermiVideoManager.getOrCreateInstance(mPlayTag, mPlayPosition);
        manager.initContext(this.getContext());
        return manager;
    }

    /**
     * Gets the time the current video took to get prepared.
     *
     * @return milliseconds required to load this video
     */
    public long getLoadingDuration() {
        return loadingDuration;
    }

    @Override
    protected void changeUiToPauseShow(){

    }

    @Override
    protected void changeUiToCompleteShow() {

    }

    @Override
    protected void hideAllWidget() {

    }


    /**
     * Records the loading duration, notifies the callback and either starts
     * playback or pauses it, depending on position, auto-play flag and user pause.
     */
    @Override
    public void onPrepared() {
        // Prepared callbacks are acted on only in preparing (1). In any other state, including -1
        // right after playVideo, they are ignored.
        if (mCurrentState != 1) {
            return;
        }

        if (video != null) {
            // The key must match the one playVideo starts, which is the play tag plus
            // "_performance". The result is the load time that BermiVideoManager.start() reports.
            loadingDuration = EventTimer.getInstance(mPlayTag + "_performance").stop(video.id);
        }

        // mHadPrepared is the value isPrepared() returns.
        mHadPrepared = true;
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, BermiVideoView.this);
        }
        createNetWorkState();
        listenerNetWorkState();
        dispatchEvent(BermiVideoManager.VIDEO_EVENT_TYPE_LOADED);

        // Only the view at the tag's current position starts by itself, and only when auto-play is
        // on and the user did not tap while it was preparing. Any other view ends up in
        // preparing-pause (8). getPosition() gives -22 when no position is stored.
        int position = BermiVideoManager.getPosition(mPlayTag);
        if (mPlayPosition == position && BermiVideoManager.isAutoPlay(mPlayTag) && !userPaused) {
            // 自动播放
            resetToStart();
        }
        else {
            // 非自动播放
            pauseAndSavePosition();
        }
    }

    public boolean isPlayingState() {
        return mCurrentState == 2;
    }

    public boolean isPrepared() {
        return mHadPrepared;
    }

    public boolean isPreparingState() {
        return mCurrentState == 1;
    }

    public void setDoubleTapListener(OnDoubleTapListener listener) {
        doubleTapListener = listener;
        changeUiToPreparingShow();
    }

    /**
     * Loads the cover image of the current video and sizes the view to its aspect ratio.
     */
    protected void loadPreviewImage() {
        if (video == null) {
            return;
        }
        ResizeOptions size = ImageUtils.parseTargetSize(video.previewLink, video.resolution);

        float aspect = size.width * 1f / size.height;
        thumbImage.setAspectRatio(aspect);
        thumbImage.loadImage(video.previewLink, size);
    }

    @Override
    public void onVideoPause() {
        // 只有在播放状态时才交给父类处理
        if (!isPlayingState()) {
            return;
        }
        super.onVideoPause();
    }

    protected void pauseAndSavePosition() {
        try {
            // The position is saved in mCurrentPosition before pausing, and state 8 is set. onVideoResume() and clickStartIcon() use state
            // 8 to restart. Exceptions from the manager are swallowed.
            if (getGSYVideoManager() != null && getGSYVideoManager().isPlaying()) {
                mCurrentPosition = getGSYVideoManager().getCurrentPosition();
                userPaused = false;
                mCurrentState = 8;
                if (getGSYVideoManager() != null)
                    getGSYVideoManager().pause();
            }
        }
        catch (Exception ignore) {
        }
    }

    public void resetToStart() {
        // With auto-play off for the tag, this does nothing, so onVideoResume() and a tap in state 8 then
        // change nothing.
        if (!BermiVideoManager.isAutoPlay(mPlayTag)) {
            return;
        }

        mPauseBeforePrepared = false;
        // userPaused is reset so a later onPrepared() is not held in pause.
        userPaused = false;
        startAfterPrepared();

        if (mThumbImageViewLayout.getVisibility() == VISIBLE) {
            hideThumb();
        }
    }

    @Override
    public void onVideoResume() {
        // Error (7), normal (0), preparing-pause (8) or no saved position (mCurrentPosition == 0) go through
        // resetToStart() instead of the superclass handling.
        if (  mCurrentState == 7 ||
                mCurrentState == 0 ||
                mCurrentState == 8 ||
                mCurrentPosition == 0) {
            resetToStart();
            return;
        }
        super.onVideoResume();
    }

    public void release() {
        // This releases the shared manager for mPlayTag and mPlayPosition, not the superclass resources.
        BermiVideoManager.getOrCreateInstance(mPlayTag, mPlayPosition).releaseResources();
    }

    void dispatchEvent(int eventId) {
        if (getGSYVideoManager() instanceof BermiVideoManager) {
            ((BermiVideoManager) getGSYVideoManager()).dispatchEvent(eventId);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // Errors are logged with mOriginUrl and both codes, then announced as LOADED, the same event as a
        // finished load.
        CrashLogger.logException(new MediaPlayerException(mOriginUrl, what, extra));
        dispatchEvent(BermiVideoManager.VIDEO_EVENT_TYPE_LOADED);
    }

    /**
     * 更换播放视频
     *
     * @param object    用于生成播放 tag 的对象
     * @param video     当前 video 的实体
     * @param position  当前播放的视频在列表里面的 postion
     * @param sourceName 当前播放的视频来源
     */
    public void playVideo(Object object, Video video, int position, String sourceName) {
        setLooping(true);
        setReleaseWhenLossAudio(false);
        setShowFullAnimation(true);
        setIsTouchWiget(false);
        setNeedShowWifiTip(false);
        setAutoFullWithSize(true);
        setKeepScreenOn(true);

        // -1 is none of the handled states, so onPrepared() ignores calls until the view is
        // preparing again.
        mCurrentState = -1;
        this.video = video;
        this.sourceName = sourceName;

        final String tag = BermiVideoManager.tagOf(object);
        setPlayTag(tag);
        setPlayPosition(position);

        // The cover is shown before the new video loads. hideThumb() fades it out once playback
        // starts.
        mThumbImageViewLayout.setVisibility(VISIBLE);

        loadPreviewImage();
        setUp(video.videoLink, true, null, null, "这是title");

        BermiVideoManager.getInstance(object, position).bind(this, video, sourceName);
        // Playback does not start on prepare. onPrepared() chooses between starting and pausing.
        setStartAfterPrepared(false);
        startPlayLogic();

        // Started last. onPrepared() stops this timer to measure the load time.
        EventTimer.getInstance(tag + "_performance").start(video.id);
    }

    /**
     * 播放 url 链接
     *
     * @param object used to build the play tag by {@link BermiVideoManager#tagOf(Object)}.
     * @param videoUrl the url of video.
     * @param position the position of the video in the list
     */
    public void playUrl(Object object, String videoUrl, int position) {
        setLooping(true);
        setReleaseWhenLossAudio(false);
        setShowFullAnimation(true);
        setIsTouchWiget(false);
        setNeedShowWifiTip(false);
        setAutoFullWithSize(true);
        setKeepScreenOn(true);

        mCurrentState = -1;

        setPlayTag(BermiVideoManager.tagOf(object));
        setPlayPosition(position);
        setUp(videoUrl, true, null, null, "这是title");

        // An empty Video is bound and reporting is turned off for this manager. This view's video
        // field is left unchanged.
        BermiVideoManager.getInstance(object, position).bindWithoutSave(this, new Video());
        setStartAfterPrepared(false);
        startPlayLogic();
    }

    /**
     * Receives double taps on the video.
     */
    public interface OnDoubleTapListener {

        /**
         * Handles a double tap event.
         *
         * @param e event itself
         */
        void onDoubleTap(MotionEvent e);
    }

}
