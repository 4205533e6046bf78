/*
 * Hosts a child video fragment on the trending screen and layers the check-in badge and new-user
 * reward widgets over it. The presenter from createPresenter drives those widgets through the
 * ChallengeView callbacks. EventBus login, logout and login-request events, plus RxJava streams
 * from BermiVideoManager and TutorialManager, feed UI changes on the main thread. Reward-container
 * visibility combines the pager position kept in pageVisible, the parent HomeFragment's visibility
 * hint and whether the activity's check-in badge is visible. Stream subscriptions go into a
 * CompositeDisposable that is created in onCreate and disposed in onDestroy.
 */
package com.zalvenix.bermi.video.trending;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.zalvenix.bermi.Experiments;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.home.HomeFragment;
import com.zalvenix.bermi.mvp.MvpBackFragment;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.state.CheckInRecord;
import com.zalvenix.bermi.common.events.ClaimChallengeEvent;
import com.zalvenix.bermi.common.state.EnabledFlag;
import com.zalvenix.bermi.common.state.IntHolder;
import com.zalvenix.bermi.common.state.ResultHolder;
import com.zalvenix.bermi.common.state.VisibilityFlag;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.util.TutorialManager;
import com.zalvenix.bermi.common.view.ActionSuccessDialog;
import com.zalvenix.bermi.common.view.BermiVideoLoadingProgressBar;
import com.zalvenix.bermi.common.view.CheckInBadge;
import com.zalvenix.bermi.common.view.CircleBadge;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment;
import com.zalvenix.bermi.retrofit.schema.ChallengeDisplayObject;
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus;
import com.zalvenix.bermi.rewards.RewardsActivity;
import com.zalvenix.bermi.video.BermiVideoView;
import com.zalvenix.bermi.video.VideoFragment;
import com.zalvenix.bermi.video.VideoHost;
import com.zalvenix.bermi.video.media.BermiVideoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The activity forwards readiness and page changes through MainActivityCallbacks, and this class
 * relays the readiness calls to its child fragment.
 */
public class TrendingFragment extends MvpBackFragment<CheckInPresenter, TrendingView> implements
        ChallengeView,
        BermiVideoView,
        VideoHost, MainActivity.MainActivityCallbacks {

    /**
     * Holds either the layout's own badge or, under MainActivity, the activity's shared badge
     * (chosen in initViews), so every badge call below targets whichever one was picked.
     */
    private CheckInBadge checkInBadge;
    private ViewGroup rewardContainer;
    private CircleBadge newUserBadge;
    /**
     * Package-private so that RewardAnimationRunnable can replay it through the listener's
     * fragment reference.
     */
    LottieAnimationView newUserRewardAnimation;
    /**
     * Coin timer used only for logged-out users: loadRewardAnimation starts or cancels it, and
     * onDestroy cancels it.
     */
    private CoinRotationAnimator rewardAnimationController;
    /**
     * Kept so that the previous end listener can be removed before a new one is added, which stops
     * end callbacks from piling up across reloads.
     */
    private RewardEndListener rewardEndListener;
    private ImageView backButton;
    private View backButtonShadow;
    private TextView categoryText;
    private ViewGroup categoryContainer;

    private BermiVideoLoadingProgressBar progressBar;
    private CompositeDisposable disposables;

    /**
     * True while the pager is at position 1. In updateRewardVisibility a true value hides the
     * reward container, together with the other conditions there.
     */
    private boolean pageVisible;
    private boolean firstLoad = true;

    /**
     * Nests the caller's bundle under ARG_VIDEO_BUNDLE, where createInitialFragment and
     * getOpenFrom read it back.
     */
    public static TrendingFragment newInstanceWithBundle(Bundle bundle) {
        Bundle args = new Bundle();
        args.putBundle("ARG_VIDEO_BUNDLE", bundle);
        TrendingFragment fragment = new TrendingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads ARG_OPEN_VIDEO_FROM from the nested video bundle and falls back to "trending" when
     * either bundle or the key is missing. For example, an absent key, "trending" and "linked" all
     * yield "trending", while "following" passes through unchanged.
     */
    private String getOpenFrom() {
        String openFrom = "trending";
        if (getArguments() != null && getArguments().getBundle("ARG_VIDEO_BUNDLE") != null) {
            openFrom = getArguments().getBundle("ARG_VIDEO_BUNDLE").getString("ARG_OPEN_VIDEO_FROM", "trending");
            if (openFrom.equals("linked")) {
                openFrom = "trending";
            }
        }
        return openFrom;
    }

    private void markVisible() {
        pageVisible = true;
        updateRewardVisibility();
    }

    private void markHidden() {
        pageVisible = false;
        updateRewardVisibility();
    }

    /**
     * Each child animator gets the set's 2500 ms duration and repeats twice, so the finger rises
     * 400 px while fading over about 7.5 s unless a video PREPARE event cancels it first.
     */
    private void showFingerHint() {

        // Without a view or activity there is nothing to inflate the hint into.
        if (getView() == null || getActivity() == null) {
            return;
        }

        ViewStub stub = (ViewStub) getView().findViewById(R.id.fingerStub);
        // After the first inflate the stub leaves the hierarchy, so this lookup guards repeated
        // calls.
        if (stub == null) {
            return;
        }

        final View fingerView = stub.inflate();
        View finger = fingerView.findViewById(R.id.fingerImage);
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(finger, "translationY", -400f);
        animation1.setRepeatCount(2);
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(finger, "alpha", 0f);
        animation2.setRepeatCount(2);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animation1, animation2);
        animatorSet.setDuration(2500);
        animatorSet.setInterpolator(new AccelerateInterpolator());

        // The end listener is attached only when a video fragment exists. Without one, the set
        // still plays, but the preference flag, the view removal and the disposal never happen.
        VideoFragment videoFragment = getState();
        if (videoFragment != null) {
            Disposable subscription = BermiVideoManager.getRelay(videoFragment)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> {
                                // A PREPARE event stops the hint early. The end listener
                                // still runs because cancel() ends the set.
                                if (event.type == BermiVideoManager.VIDEO_EVENT_TYPE_PREPARE) {
                                    animatorSet.cancel();
                                }
                            },
                            throwable -> {
                            });

            animatorSet.addListener(new FingerAnimationEndListener(this, fingerView, subscription));

        }

        EventTracker.trackDisplaySwipeUpTutorial(getContext());
        animatorSet.start();
    }

    /**
     * Chooses the Lottie asset by login state. Logged-out users get the looping sign-up animation
     * plus the coin timer. Logged-in users get one pass of the new-user animation, with a fresh
     * end listener attached.
     */
    private void loadRewardAnimation() {
        // This runs from initViews and again on each login event, so the old listener is dropped
        // first to avoid duplicate end callbacks.
        if (rewardEndListener != null) {
            newUserRewardAnimation.removeAnimatorListener(rewardEndListener);
            rewardEndListener = null;
        }
        // Stops the running asset before setAnimation swaps in the next one.
        newUserRewardAnimation.cancelAnimation();
        if (!UserSession.getInstance().isLoggedIn()) {
            rewardAnimationController.startTimer();
            newUserRewardAnimation.setAnimation(R.raw.sign_up_rewards);
            newUserRewardAnimation.setRepeatCount(ValueAnimator.INFINITE);
            newUserRewardAnimation.playAnimation();
        } else {
            rewardAnimationController.cancelTimer();
            newUserRewardAnimation.setAnimation(R.raw.new_user_rewards);
            newUserRewardAnimation.setRepeatCount(0);
            rewardEndListener = new RewardEndListener(this);
            newUserRewardAnimation.addAnimatorListener(rewardEndListener);
            newUserRewardAnimation.playAnimation();
        }
    }

    /**
     * Hides and disables the reward container when the pager is at position 1 and the parent
     * HomeFragment is user-visible (a parent that is not a HomeFragment counts as visible), or
     * when the activity's badge is not visible; otherwise it shows and enables it. For example,
     * pageVisible true with the parent visible gives hidden, and pageVisible false with the badge
     * visible gives shown.
     */
    private void updateRewardVisibility() {
        boolean existCheckInBadge;
        // Outside MainActivity there is no shared badge to consult, so the badge is treated as
        // present.
        if (getActivity() instanceof MainActivity) {
            existCheckInBadge = ((MainActivity) getActivity()).isCheckInBadgeVisible();
        } else {
            existCheckInBadge = true;
        }
        boolean hideForPage = true;
        if (getParentFragment() instanceof HomeFragment) {
            hideForPage = getParentFragment().getUserVisibleHint();
        }
        if ((pageVisible && hideForPage) || !existCheckInBadge) {
            checkInBadge.disable();
            // Alpha and clickability are set as well as visibility because hideViews and showViews
            // switch only between VISIBLE and INVISIBLE, so a container that showChallengeStatus
            // made GONE stays GONE.
            rewardContainer.setAlpha(0);
            rewardContainer.setClickable(false);
            hideViews(rewardContainer);
        } else {
            checkInBadge.enable();
            showViews(rewardContainer);
            rewardContainer.setAlpha(1f);
            rewardContainer.setClickable(true);
        }
    }

    /**
     * Only the user-visible instance hides the loading bar.
     */
    @Override
    public void onPageReady() {
        if (getUserVisibleHint()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewsReady() {
        updateRewardVisibility();
        // Requires the child in child_fragment_container to exist and implement
        // MainActivityCallbacks, or the cast or the call throws.
        MainActivity.MainActivityCallbacks childFragment = (MainActivity.MainActivityCallbacks)getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        childFragment.onViewsReady();
        presenter.clearCheckInState();
        if (firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * Refreshes the child video fragment, and does nothing when getState finds none.
     */
    @Override
    public void release() {
        VideoFragment videoFragment = getState();
        if (videoFragment != null) {
            videoFragment.onRefresh();
        }
    }

    @Override
    public void onListenersReady() {
        updateRewardVisibility();
        MainActivity.MainActivityCallbacks childFragment = (MainActivity.MainActivityCallbacks)getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        childFragment.onListenersReady();
    }

    /**
     * Adding ARG_CATEG makes initViews show the category label and the back-button shadow.
     */
    public static TrendingFragment newInstance(Bundle arguments, final String categ) {
        TrendingFragment trendingFragment = newInstanceWithBundle(arguments);
        trendingFragment.getArguments().putString("ARG_CATEG", categ);
        return trendingFragment;
    }

    /**
     * Reached when fetching check-in status fails. After the toast, an idle tap on the badge
     * re-shows it and retries the fetch.
     */
    @Override
    public void showMessage(String message) {
        showError(message);
        checkInBadge.setClickListenerWhenIdle(v -> {
            checkInBadge.showWithAnimation(true);
            presenter.fetchCheckInStatus();
        });
    }

    /**
     * Shows the intraday check-in success dialog with the credited reward amount.
     */
    @Override
    public void showTargetDays(int rewards) {
        ActionSuccessDialog newInstance = ActionSuccessDialog.newInstance(rewards, getString(R.string.rewards_intraday_check_in),
                1000L);
        parentListener.showDialogFragment(newInstance, null);
    }

    @Override
    public CheckInPresenter createPresenter() {
        TrendingPresenter presenter = new TrendingPresenter(RepositoryProvider.getResourceProvider(getContext()));
        return presenter;
    }

    /**
     * Returns the container's child only when this fragment is added, not detached and the child
     * is a VideoFragment; otherwise it returns null, and every caller here checks for that.
     */
    @Override
    public VideoFragment getState() {
        if (isAdded() && !isDetached()) {
            Fragment contentFragment = getChildFragmentManager().findFragmentById(getContainerId());
            if (contentFragment instanceof VideoFragment) {
                VideoFragment videoFragment = (VideoFragment) contentFragment;
                return videoFragment;
            }
        }
        return null;
    }

    /**
     * Reached when an intraday check-in fails without a record: the error toast (or the default
     * text for null) is shown and the badge moves to its progress state.
     */
    @Override
    public void showShareLink(String link) {
        showError(link);
        checkInBadge.showProgress();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_trending;
    }

    /**
     * Mirrors the video's loading and loaded events onto the progress bar and ignores other event
     * types; the subscription sits in disposables, so onDestroy ends it.
     */
    @Override
    protected void launchNextSequencePage() {
        super.launchNextSequencePage();

        VideoFragment videoFragment = getState();
        if (videoFragment != null) {
            disposables.add(BermiVideoManager.getRelay(videoFragment)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> {
                                switch (event.type) {
                                    case BermiVideoManager.VIDEO_EVENT_TYPE_LOADING:
                                        progressBar.setVisibility(View.VISIBLE);
                                        break;
                                    case BermiVideoManager.VIDEO_EVENT_TYPE_LOADED:
                                        progressBar.setVisibility(View.GONE);
                                        break;
                                }
                            },
                            CrashLogger::logException));
        }
    }

    /**
     * The presenter calls this once when the view is attached. The reward container stays visible
     * only for logged-out users.
     */
    @Override
    public void hideLoading() {
        newUserBadge.setVisibility(View.INVISIBLE);
        if (UserSession.getInstance().isLoggedIn()) {
            rewardContainer.setVisibility(View.INVISIBLE);
        } else {
            rewardContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        disposables = new CompositeDisposable();
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        // Stops the coin timer that loadRewardAnimation may have started for a logged-out user.
        rewardAnimationController.cancelTimer();
    }

    /**
     * Only EnabledFlag events with enabled set reload the animation; the presenter listens to the
     * same event to refetch status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(EnabledFlag enabled) {
        if (enabled.enabled) {
            loadRewardAnimation();
        }
    }

    /**
     * The badge and reward taps post ResultHolder when the user is logged out. Only the
     * user-visible instance opens the sign-up dialog, so hidden instances ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRequestEvent(ResultHolder resultHolder) {
        if (getUserVisibleHint()) {
            SignUpPromoFragment signUpFragment = SignUpPromoFragment.newInstance(new Bundle());
            parentListener.showDialogFragment(signUpFragment, SignUpPromoFragment.TAG);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(VisibilityFlag logoutEvent) {
        // The event can arrive before initViews has assigned the badge.
        if (checkInBadge != null) {
            checkInBadge.showClaimReward();
        }
    }

    /**
     * The shared badge is reset and hidden, and onResume brings it back for the visible instance.
     */
    @Override
    public void onPause() {
        super.onPause();
        checkInBadge.reset();
        checkInBadge.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible instance refreshes badge state, and challenge status is fetched only
        // for logged-in users.
        if (presenter != null && getUserVisibleHint()) {
            checkInBadge.showWithAnimation(false);
            presenter.fetchCheckInStatus();
            if (UserSession.getInstance().isLoggedIn()) {
                presenter.fetchChallengeStatus();
            }
        }
        // The scroll tip is scheduled on every resume, whatever the visibility.
        TutorialManager.getInstance().scheduleScrollTip();
    }

    /**
     * Wires the taps. The badge checks in when logged in and otherwise requests login. The reward
     * container opens RewardsActivity under the onboarding experiment or requests login for
     * logged-out users, and posts CheckInRecord for logged-in ones.
     */
    @Override
    protected void afterViewCreated() {
        checkInBadge.setOnClickListener(v -> {
            EventTracker.trackClickCheckIn(getContext());
            if (!UserSession.getInstance().isLoggedIn()) {
                EventBus.getDefault().post(new ResultHolder());
            } else {
                // The shown amount is cleared before the request, and showCheckInResult later
                // fills in the next slot.
                checkInBadge.clearAmount();
                presenter.checkIn();
            }
        });

        rewardContainer.setOnClickListener(v -> {
            if (!UserSession.getInstance().isLoggedIn()) {

                if (Experiments.isNewUserOnboarding()) {
                    startActivity(new Intent(getContext(), RewardsActivity.class));
                } else {
                    EventBus.getDefault().post(new ResultHolder());
                }

                EventTracker.trackClickSignUpBonus(getContext());
            } else {
                EventTracker.trackClickNewUserChallenge(getContext());
                EventBus.getDefault().post(new CheckInRecord());
            }
        });
        backButton.setOnClickListener(view -> getActivity().finish());

        disposables.add(TutorialManager.getInstance().getStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    // Only a tutorial stream value of 4 triggers the finger hint; other values are
                    // ignored.
                    if (integer.intValue() == 4) {
                        showFingerHint();
                    }
                }, CrashLogger::logException));
    }

    /**
     * Daily check-in success dialog for a streak that has not yet reached the cached total of
     * days.
     */
    @Override
    public void showChallengeCounts(int rewards, int times) {
        CheckInSuccessDialog newInstance = CheckInSuccessDialog.newInstance(rewards, times);
        parentListener.showDialogFragment(newInstance, null);
    }

    /**
     * A null message falls back to the generic fetch-failure text.
     */
    @Override
    public void showError(String error) {
        String message = error == null ? getString(R.string.fail_to_fetch_data) : error;
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Used when the streak equals the cached total of days, and tracked as the final daily
     * check-in.
     */
    @Override
    public void showChallengeProgress(int rewards, int times) {
        EventTracker.trackClickFinalDailyCheckIn(getContext(), "reward");
        CheckInSuccessDialog newInstance = CheckInSuccessDialog.newInstance(rewards, times);
        parentListener.showDialogFragment(newInstance, null);
    }

    @Override
    public void showCurrentDay(int rewards) {
        checkInBadge.showReward(rewards, getString(R.string.rewards_claim));
    }

    @Override
    public void onStateChanged(Boolean isReady) {
        if (isReady) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * countdown arrives in whole seconds from the presenter and is narrowed to int for the badge.
     */
    @Override
    public void showCoinReward(int rewards, long countdown) {
        checkInBadge.showCountdown(rewards, getString(R.string.rewards_claim), (int) countdown);
    }

    /**
     * The container becomes GONE once every challenge is complete, and updateRewardVisibility's
     * helpers will not bring it back from GONE.
     */
    @Override
    public void showChallengeStatus(ChallengeStatus challengeStatus) {
        if (!challengeStatus.isAllChallengesComplete()) {
            rewardContainer.setVisibility(View.VISIBLE);
        } else {
            rewardContainer.setVisibility(View.GONE);
        }
        // For the next unclaimed challenge, posts its title with the hours since the last claim
        // toast (for example, 5,400,000 ms gives 1.5) and has the presenter store it as a
        // notification.
        ChallengeDisplayObject challenge = challengeStatus.nextUnclaimedChallenge();
        long lastClaimReminder = AppPreferences.getClaimChallengeToastTime();
        long timeDiff = System.currentTimeMillis() - lastClaimReminder;
        // elapsed time in hours (3.6E06 ms per hour)
        double duration = timeDiff * 1.0 / 3.6E06;
        if (challenge != null) {
            EventBus.getDefault().post(new ClaimChallengeEvent(challenge.getTitle(), challenge.getTrackingName(), duration));
            presenter.showChallengeDisplay(challenge);
        }

        // The unfinished count is broadcast in every case, but shown on the badge only when it is
        // positive.
        int newUserChallengeCount = challengeStatus.unfinishedChallengeCount();
        EventBus.getDefault().post(new IntHolder(newUserChallengeCount));
        if (newUserChallengeCount > 0) {
            newUserBadge.setText(String.valueOf(newUserChallengeCount));
            newUserBadge.setVisibility(View.VISIBLE);
        } else {
            newUserBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only VISIBLE views to INVISIBLE and leaves GONE views alone.
     */
    private void hideViews(View... views) {
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Changes only INVISIBLE views to VISIBLE, so GONE views stay hidden.
     */
    private void showViews(View... views) {
        for (View view : views) {
            if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        checkInBadge = rootView.findViewById(R.id.check_in_badge);
        // Under MainActivity the layout's badge is hidden and replaced by the activity's, so all
        // later badge calls go to that shared view.
        if (getActivity() instanceof MainActivity) {
            checkInBadge.setVisibility(View.GONE);
            checkInBadge = ((MainActivity) getActivity()).getCheckInBadge();
        }
        rewardContainer = rootView.findViewById(R.id.reward_container);
        newUserBadge = rootView.findViewById(R.id.newUserRewardBadge);
        newUserRewardAnimation = rootView.findViewById(R.id.newUserRewardImage);
        // The controller must exist before loadRewardAnimation runs at the end of this method.
        rewardAnimationController = new CoinRotationAnimator(newUserRewardAnimation);
        backButton = rootView.findViewById(R.id.back_btn);
        backButtonShadow = rootView.findViewById(R.id.back_btn_shadow);
        categoryContainer = rootView.findViewById(R.id.categ_container);
        categoryText = rootView.findViewById(R.id.categ);

        if (getArguments() != null && getArguments().containsKey("ARG_CATEG")) {
            categoryContainer.setVisibility(View.VISIBLE);
            categoryText.setText(getArguments().getString("ARG_CATEG", ""));
            backButtonShadow.setVisibility(View.VISIBLE);
        } else {
            categoryContainer.setVisibility(View.GONE);
            backButtonShadow.setVisibility(View.GONE);
        }
        progressBar = rootView.findViewById(R.id.video_progress_bar);

        // Assumes the reward container's parent is a ConstraintLayout.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rewardContainer.getLayoutParams();
        String openFrom = getOpenFrom();

        // The default and "trending" origins, and "following", get the full bottom margin; every
        // other origin gets the reduced one.
        if (openFrom.equals("trending") || openFrom.equals("following") || openFrom.equals("linked")) {
            lp.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.user_rewards_bottom_margin);
            rewardContainer.requestLayout();
        } else {
            lp.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.user_rewards_reduced_bottom_margin);
            rewardContainer.requestLayout();
        }
        loadRewardAnimation();
    }

    /**
     * Position 0 clears pageVisible, which lets the reward container show; position 1 sets it,
     * which hides the container. Other positions leave the state as it is.
     */
    @Override
    public void onPageChanged(int position) {
        switch (position) {
            case 0:
                markHidden();
                break;
            case 1:
                markVisible();
                break;
        }
    }

    @Override
    public BaseFragment createInitialFragment(Bundle args) {
        Bundle bundle = new Bundle();
        if (getArguments() != null) {
            // With arguments present but no ARG_VIDEO_BUNDLE, getBundle returns null and that null
            // is passed on; with no arguments at all, an empty bundle is used.
            bundle = getArguments().getBundle("ARG_VIDEO_BUNDLE");
        }
        return VideoFragment.newInstance(bundle);
    }

    /**
     * The parent's handler always runs, but the press counts only when the parent handled it and
     * this fragment is user-visible.
     */
    @Override
    public boolean handleBackPressed() {
        return parentListener.handleBackPressed() && getUserVisibleHint();
    }
}
