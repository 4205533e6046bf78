/*
 * Runs the app's main screen: a four-page pager (home, explore, notifications, profile) driven by
 * a custom tab bar, plus a navigation drawer, an upload bubble, an explore tutorial and reward
 * toasts. Tab taps pass through a listener that checks login, and then selectTab moves the pager.
 * TabPageChangeListener reacts to the page that ends up selected. Deep-link extras set currentTab
 * and requiresLogin. Once the pager is laid out, showInitialTab selects that tab and may post
 * ShowCurrentTabRunnable, which rebuilds the page through createTabFragment with the link's
 * bundle. EventBus events, registered in onCreate, drive login, logout, challenge badges, reward
 * routing and tab switches.
 */
package com.zalvenix.bermi.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.home.HomeFragment;
import com.zalvenix.bermi.menu.MenuFragment;
import com.zalvenix.bermi.mvp.MvpActivity;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.state.BadgeInfo;
import com.zalvenix.bermi.common.state.CheckInRecord;
import com.zalvenix.bermi.common.events.ClaimChallengeEvent;
import com.zalvenix.bermi.common.state.DeepLinkHolder;
import com.zalvenix.bermi.common.state.EnabledFlag;
import com.zalvenix.bermi.common.state.IntHolder;
import com.zalvenix.bermi.common.state.SwitchMainTabEvent;
import com.zalvenix.bermi.common.state.VisibilityFlag;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.util.TutorialManager;
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.deeplink.handlers.RewardsDeepLinkHandler;
import com.zalvenix.bermi.common.ui.ViewFader;
import com.zalvenix.bermi.common.view.CheckInBadge;
import com.zalvenix.bermi.common.view.GradientBackground;
import com.zalvenix.bermi.common.view.InstagramDrawerLayout;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.common.view.NoSwipeViewPager;
import com.zalvenix.bermi.common.view.TopCongratulationToast;
import com.zalvenix.bermi.base.BasePresenterFragment;
import com.zalvenix.bermi.mvvm.model.schema.Announcement;
import com.zalvenix.bermi.mvvm.pages.SingleFragmentActivity;
import com.zalvenix.bermi.mvvm.pages.announcement.AnnouncementDialogFragment;
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment;
import com.zalvenix.bermi.mvvm.pages.media.MediaPickerFragment;
import com.zalvenix.bermi.mvvm.pages.notification.NotificationFragment;
import com.zalvenix.bermi.profile.ProfileFragment;
import com.zalvenix.bermi.profile.ProfileHeaderListener;
import com.zalvenix.bermi.retrofit.schema.ForceUpdate;
import com.zalvenix.bermi.video.ads.RewardedVideoManager;
import com.zalvenix.bermi.video.explore.ExploreFragment;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the main tabs: home, explore, notifications and profile.
 */
public class MainActivity extends MvpActivity<MainPresenter>
        implements MainView,
                   ProfileHeaderListener,
                   MainTabPagerAdapter.TabProvider {


    public interface MainActivityCallbacks {
        void onViewsReady();

        void onListenersReady();
    }


    /* views */
    private InstagramDrawerLayout   drawerLayout;
    /**
     * Reward toast view; showRewardToast returns early while this is null.
     */
    private TopCongratulationToast  congratulationToast;
    private MainTabLayout           tabLayout;
    /**
     * Package-private so that LayoutReadyListener, ShowCurrentTabRunnable and
     * TabPageChangeListener can reach the pager and its adapter.
     */
    NoSwipeViewPager        viewPager;
    /**
     * Replaced by a fresh adapter on logout, so helpers should read this field each time rather
     * than keep the old instance.
     */
    MainTabPagerAdapter     pagerAdapter;
    private RelativeLayout  uploadBubbleShadow;
    private LinearLayout    uploadBubbleContainer;
    private ImageView       uploadBubbleSprite;
    /**
     * Bobbing animation for the upload bubble, built once in setupUploadBubble, started by
     * showEmptyState and ended by hideEmptyState.
     */
    private AnimatorSet     bubbleAnimator;
    /**
     * Enabled or disabled by TabPageChangeListener on page changes, and enabled again on logout.
     */
    CheckInBadge            checkInBadge;
    private FrameLayout     exploreTutorialContainer;
    private ImageView       exploreTutorialCloseButton;

    private TextView uploadPromptMessage;
    /* end view */

    /* data members */
    private long lastBackPressTime; //for double tap to exit

    /**
     * Tab to open once the pager is laid out. A deep link's current_tab overwrites it, and
     * createTabFragment uses it to decide which page gets the link bundle.
     */
    private MainTabLayout.TabType   currentTab  = MainTabLayout.TabType.HOME;
    /**
     * Set from a deep link. When it is true and no one is logged in, showInitialTab still selects
     * the tab but skips the reload.
     */
    private boolean                 requiresLogin = false;
    /**
     * Set once a challenge event has put the badge on the profile tab, so later events in this
     * activity's lifetime don't add it again.
     */
    private boolean                 hasShownProfilePrompt;
    /**
     * Raised by the first-sign-up event and consumed in onResume, which then opens the rewards
     * deep link.
     */
    private boolean                 pendingFirstSignUp;

    /**
     * Subscription to the tutorial stream, disposed in onDestroy.
     */
    private Disposable              tutorialDisposable;

    /**
     * Mirrors whether the check-in badge is on. It starts true and is read by
     * isCheckInBadgeVisible.
     */
    boolean                        checkInBadgeVisible = true;
    /* end data members */

    /**
     * Ensures that the tab is laid out before showing it.
     *
     * @param shouldLoad  This tab should trigger a resource load
     */
    final void showInitialTab(final boolean shouldLoad) {
        // The tab is selected every time; only the reload below depends on shouldLoad and the
        // login state.
        tabLayout.setCurrentTab(currentTab);
        // A login-only link with no session still lands on its tab, but the page isn't rebuilt
        // with the link's data.
        if(shouldLoad && (!requiresLogin || UserSession.getInstance().isLoggedIn())) {
            // Posting to the tab bar runs the rebuild on a later main-thread pass instead of
            // inside the current callback.
            this.tabLayout.post(new ShowCurrentTabRunnable(this));
        }
    }


    /**
     * Prepares the tab view layout.
     *
     * @param showTab Should the tab created and loaded, or just layout the page
     */
    private void runWhenLaidOut(boolean showTab) {
        // The listener removes itself on its first global-layout callback, so each call leads to
        // exactly one showInitialTab, made after the pager has been measured.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this, showTab));
    }


    /**
     * Reads any extras which may have been passed in and handles their logic.
     */
    private void readTabArguments() {
        // The key is tested with getSerializable, so an absent key leaves currentTab at its
        // previous value.
        if(getDeepLinkBundle() != null && getDeepLinkBundle().getSerializable("current_tab") != null) {
            currentTab = (MainTabLayout.TabType) getDeepLinkBundle().getSerializable("current_tab");
            removeDeepLinkExtra("current_tab");
        }

        if(getDeepLinkBundle() != null && getDeepLinkBundle().getSerializable("deeplink_requires_login") != null) {
            // The key's presence is checked first, so a missing key never yields getBoolean's
            // false default; requiresLogin keeps its prior value instead.
            requiresLogin = getDeepLinkBundle().getBoolean("deeplink_requires_login");
            removeDeepLinkExtra("deeplink_requires_login");
        }
    }


    /**
     * Sets up the explore tutorial.
     */
    private void setupExploreTutorial() {
        // Hidden until markExploreTutorialSeen fades it in.
        exploreTutorialContainer = (FrameLayout) findViewById(R.id.explore_tutorial_container);
        exploreTutorialContainer.setVisibility(View.GONE);

        GradientBackground backgroundShade = new GradientBackground(1);
        backgroundShade.setStrokeWidth(CommonUtils.dpToPx(this, 2));
        backgroundShade.setShape(1);
        backgroundShade.setShadowRadius((int) CommonUtils.dpToPx(this, 10));
        backgroundShade.setCornerRadius((int) CommonUtils.dpToPx(this, 16));
        backgroundShade.setShadowColor(0xFF000000);
        backgroundShade.setShadowOffsetY((int) CommonUtils.dpToPx(this, -42));
        backgroundShade.setGradientColors(Color.parseColor("#F4631E"), Color.parseColor("#F02859"));

        exploreTutorialContainer.setBackground(backgroundShade);
        // Tapping the card logs the click and switches the tab bar to explore.
        exploreTutorialContainer.setOnClickListener(v -> {
            EventTracker.trackClickExploreTutorial(this);
            tabLayout.setCurrentTab(MainTabLayout.TabType.EXPLORE);
        });

        exploreTutorialCloseButton = (ImageView) findViewById(R.id.exploreTutorialCloseButton);
        exploreTutorialCloseButton.setOnClickListener(v -> {
            EventTracker.trackDismissExploreTutorial(MainActivity.this);
            hideExploreTutorial();
        });

    }


    /**
     * Sets up the upload bubble.
     */
    private void setupUploadBubble() {
        // Tapping the bubble's shadow opens the same upload page as the upload tab.
        uploadBubbleShadow = (RelativeLayout) findViewById(R.id.upload_bubble_shadow);
        uploadBubbleShadow.setVisibility(View.GONE);
        uploadBubbleShadow.setOnClickListener(v -> openUploadPage());

        uploadBubbleContainer = (LinearLayout) findViewById(R.id.upload_bubble_container);
        GradientBackground backgroundShade = new GradientBackground(1);
        backgroundShade.setStrokeWidth(CommonUtils.dpToPx(this, 8));
        backgroundShade.setShape(1);
        backgroundShade.setShadowRadius((int) CommonUtils.dpToPx(this, 8) + 1);
        backgroundShade.setCornerRadius((int) CommonUtils.dpToPx(this, 16));
        int paddingY = (int) CommonUtils.dpToPx(this, 9);
        int paddingX = (int) CommonUtils.dpToPx(this, 13);
        backgroundShade.setPadding(paddingX, paddingY, paddingX, paddingY);
        uploadBubbleContainer.setBackground(backgroundShade);

        uploadBubbleSprite = (ImageView) findViewById(R.id.upload_bubble_sprite);
        uploadBubbleSprite.setVisibility(View.GONE);

        uploadPromptMessage = (TextView) findViewById(R.id.upload_prompt_message);
        uploadPromptMessage.setText(Html.fromHtml(getString(R.string.upload_prompt_message)));

        // Each view moves from its current offset to -35 pixels and back, forever. With REVERSE
        // and the 900ms duration set below, each leg takes 900ms, so one full bob takes 1800ms.
        ObjectAnimator shadowScale = ObjectAnimator.ofFloat(uploadBubbleShadow, "translationY", -35f);
        shadowScale.setRepeatCount(ValueAnimator.INFINITE);
        shadowScale.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator imageScale = ObjectAnimator.ofFloat(uploadBubbleSprite, "translationY", -35f);
        imageScale.setRepeatCount(ValueAnimator.INFINITE);
        imageScale.setRepeatMode(ValueAnimator.REVERSE);

        bubbleAnimator = new AnimatorSet();
        bubbleAnimator.playTogether(shadowScale, imageScale);
        bubbleAnimator.setDuration(900);
        bubbleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }


    /**
     * Adds the {@link MenuFragment} to the navigation drawer.
     */
    private void addHomeFragment() {
        // The menu fragment is looked up by its container, so calling this again after login or
        // re-creation doesn't add a second copy.
        final Fragment navigationFragment = getSupportFragmentManager().findFragmentById(R.id.navigation);
        if(navigationFragment != null) { //already added
            return;
        }

        MenuFragment menuFragment = MenuFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigation, menuFragment);
        transaction.commit();
    }


    /**
     * Opens the upload page.
     */
    private void openUploadPage() {
        Intent shareGalleryIntent = new Intent(this, SingleFragmentActivity.class);
        // Class objects are Serializable, so the page class itself travels in the intent under
        // this key.
        shareGalleryIntent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", MediaPickerFragment.class);

        startActivity(shareGalleryIntent);
    }


    /**
     * Handles users double tapping home back button to exit.
     *
     * @return  True if they should be routed to the exit.
     */
    private boolean handleDoubleTapExit() {
        // Example: a press at 10000ms shows the toast and stores 10000. A press at 12500 returns
        // true, since 2500 < 3000. A press at 13500 would instead store 13500 and show the toast
        // again. lastBackPressTime starts at 0, so the first press always shows the toast.
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime < 3000) {
            return true;
        }

        lastBackPressTime = now;
        Toast.makeText(this, getString(R.string.double_tap_exit), Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * Refreshes the home feed when the home tab is showing.
     */
    private void scrollHomeToTop() {
        // Acts only when the visible page is the home feed; any other page is left alone.
        Fragment fragment = pagerAdapter.getCurrentFragment();
        if(!(fragment instanceof HomeFragment)) {
            return;
        }

        HomeFragment homeFragment = (HomeFragment) fragment;
        homeFragment.refreshVideoFeed();
    }


    /**
     * Removes the {@link MenuFragment} from the view.
     */
    private void removeNavigationFragment() {
        // When no fragment is present there is nothing to remove, so repeated logouts do nothing
        // here.
        final Fragment navigationFragment = getSupportFragmentManager().findFragmentById(R.id.navigation);
        if(navigationFragment == null) { //already removed
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(navigationFragment);
        transaction.commit();
    }


    /**
     * Opens the login screen.
     */
    private void openLoginScreen() {
        // The sign-up dialog gets an empty argument bundle.
        showDialogFragment(SignUpPromoFragment.newInstance(new Bundle()), SignUpPromoFragment.TAG);
    }


    /**
     * Tracks the user's screen resolution.
     */
    private void sendScreenMetrics() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final Display display = getWindowManager().getDefaultDisplay();
        // getDefaultDisplay can return null; in that case no resolution is tracked.
        if(display == null) {
            return;
        }

        display.getMetrics(displayMetrics);
        EventTracker.trackScreenResolution(this, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
    /* end helpers */


    /* public methods */
    /**
     * Shows the notification prompt in the bottom navigation bar.
     */
    @Override
    public void showNotificationPrompt() {
        // The supplier always answers true, so the badge shows unconditionally.
        tabLayout.setTabBadge(MainTabLayout.TabType.NOTIFICATION, () -> true);
    }


    /**
     * Shows a page opened from a tab in the place of the tab's page.
     */
    @Override
    public void showFragment(Fragment fragment, boolean animate) {
        // The new page replaces a child inside the host that owns the current pager page. If that
        // page's parent is not a ChildFragmentHost, nothing is shown.
        Fragment current = pagerAdapter.getCurrentFragment();
        if (current != null && current.getParentFragment() instanceof ChildFragmentHost) {
            ((ChildFragmentHost) current.getParentFragment()).replaceChild(fragment);
        }
    }


    /**
     * Opens the drawer menu.
     */
    @Override
    public void onEditClick() {
        // Opens or closes the drawer, depending on its current state.
        drawerLayout.toggle();
    }


    /**
     * Always true for this screen.
     */
    @Override
    public boolean isLoggedIn() {
        return true;
    }


    @Override
    protected void initViews() {
        // Runs first so that currentTab and requiresLogin are already set before anything later
        // reads them.
        readTabArguments();

        drawerLayout = findViewById(R.id.drawer_layout);
        congratulationToast = findViewById(R.id.top_congratulation_toast);
        tabLayout = findViewById(R.id.tabs);
        viewPager = (NoSwipeViewPager) findViewById(R.id.main_tab_view_pager);
        viewPager.setDoAnimate(false);

        pagerAdapter = new MainTabPagerAdapter<>(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // The pager has four pages, so a limit of three keeps every created page alive, and
        // switching tabs doesn't rebuild pages.
        viewPager.setOffscreenPageLimit(3);

        setupUploadBubble();
        setupExploreTutorial();
        checkInBadge = findViewById(R.id.check_in_badge);

        // The drawer menu is added only for a logged-in user; otherwise onLogIn adds it later.
        if(UserSession.getInstance().isLoggedIn()) {
            addHomeFragment();
        }
    }


    @SuppressLint("CheckResult")
    @Override
    protected void initData() {
        // The boolean goes back to MainTabLayout: true after a tap is handled, false when the tap
        // is refused or changes nothing.
        tabLayout.setOnTabClickListener(tab -> {
            logTabTap(tab);

            // Home, upload and explore are open to guests. Notifications and profile open the
            // sign-up dialog instead.
            if(tab != MainTabLayout.TabType.HOME && tab != MainTabLayout.TabType.UPLOAD &&
               tab != MainTabLayout.TabType.EXPLORE && !UserSession.getInstance().isLoggedIn()) {
                openLoginScreen();
                return false;
            }

            // Upload is not a pager page: it opens a separate screen and never reaches selectTab.
            if(tab == MainTabLayout.TabType.UPLOAD) {
                openUploadPage();
                return true;
            }
            else if(tab == MainTabLayout.TabType.HOME && tabLayout.getCurrentTab() == tab) {
                scrollHomeToTop();
                return true;
            }
            else if(tabLayout.getCurrentTab() == tab) {
                return false;
            }

            selectTab(tab);
            return true;
        });

        // Page selections update the check-in badge state and tell the adapter which tab is
        // showing.
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        tutorialDisposable = TutorialManager.getInstance().getStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(index -> {
                    // Only an emitted value of 3 shows the explore tutorial; errors go to the
                    // crash logger.
                    if(index == 3){
                        markExploreTutorialSeen();
                    }
                }, CrashLogger::logException);

        // show the tab when the activity is ready
        runWhenLaidOut(false);
    }


    /**
     * Gets the check-in badge.
     */
    public CheckInBadge getCheckInBadge() {
        return checkInBadge;
    }

    /**
     * Hides the explore tutorial.
     */
    public void hideExploreTutorial() {
        // Fades the tutorial card out over 500ms.
        ViewFader.fadeOutHidden(exploreTutorialContainer, 500);
    }


    /**
     * Creates the correct tab fragment based on the tab.
     *
     * @param position              The position of the tab
     * @return                      The fragment to show
     */
    @Override
    public Fragment getItem(final int position) {
        // Pages built by the pager never get LOAD_PAGE; only ShowCurrentTabRunnable passes true.
        return createTabFragment(position, false);
    }

    /**
     * Is the badge showing.
     */
    public boolean isCheckInBadgeVisible() {
        return checkInBadgeVisible;
    }


    /**
     * Tracks that the explore tutorial has been seen and marks it accordingly.
     */
    public void markExploreTutorialSeen() {
        // Marks the tutorial as displayed in preferences, logs the show, then fades the card in.
        AppPreferences.setExploreTutorialDisplayed(true);
        EventTracker.trackShowExploreTutorial(this);
        ViewFader.fadeIn(exploreTutorialContainer);
    }


    /**
     * Closes the drawer layout if opened. Otherwise, tries to close fragments.
     */
    @Override
    public void onBackPressed() {
        final Fragment fragment = pagerAdapter.getCurrentFragment();
        // The order matters. An open drawer is closed first. Next, the visible page may consume
        // the press. Then any page other than home returns to home. Only on home does the
        // double-tap rule decide whether to leave.
        if(!drawerLayout.isClosed()) {
            drawerLayout.close();
        }
        else if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed() ||
                fragment instanceof BasePresenterFragment && ((BasePresenterFragment) fragment).onBackPressed()) {
            // The page handled the back press itself.
            return;
        }
        else if(!(fragment instanceof HomeFragment)) {
            tabLayout.setCurrentTab(MainTabLayout.TabType.HOME);
        }
        else if(handleDoubleTapExit()) {
            super.onBackPressed();
        }
    }


    /**
     * Updates the UI on a claim progress event.
     *
     * @param claimEvent  The claim progress event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClaimChallengeEvent(final ClaimChallengeEvent claimEvent) {
        // Only a progress of 1 or more shows the reward toast; lower progress can still add the
        // profile badge below.
        if(claimEvent.progress >= 1) {
            showRewardToast(claimEvent.message, claimEvent.rewardId);
        }

        // The profile badge is added at most once per activity instance; this flag is shared with
        // onIncompleteChallengeEvent.
        if(!hasShownProfilePrompt) {
            tabLayout.setTabBadge(MainTabLayout.TabType.PROFILE, () -> true);
            hasShownProfilePrompt = true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers every @Subscribe method in this class; onDestroy unregisters them.
        EventBus.getDefault().register(this);

        // Requests the Firebase instance id; PushTokenListener forwards the token on success.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new PushTokenListener(this));

        sendScreenMetrics();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if(tutorialDisposable != null) {
            tutorialDisposable.dispose();
        }
        // Releases the rewarded-video manager obtained for this activity.
        RewardedVideoManager.obtain(this).destroy((Context) this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstSignUp(BadgeInfo badgeInfo) {
        // Only sets a flag; the rewards page opens on the next onResume.
        this.pendingFirstSignUp = true;
    }


    /**
     * Shows the profile tab badge when there are incomplete challenges.
     *
     * @param notCompletedCount The amount of incomplete challenges
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncompleteChallengeEvent(final IntHolder notCompletedCount) {
        // Needs at least one incomplete challenge; a count of zero or less leaves the badge off.
        if(!hasShownProfilePrompt && notCompletedCount.getValue() > 0) {
            tabLayout.setTabBadge(MainTabLayout.TabType.PROFILE, () -> true);
            hasShownProfilePrompt = true;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternalDeeplink(DeepLinkHolder linkHolder) {
        // Puts the link's extras on the current intent under deep_link_data, rereads the tab
        // arguments, then reloads the tab right away without waiting for layout.
        getIntent().putExtra("deep_link_data", linkHolder.deepLink.extras);
        readTabArguments();
        showInitialTab(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogIn(EnabledFlag enabledFlag) {
        // Adds the drawer menu (nothing happens if it is already there) and refreshes
        // notifications once a presenter exists.
        addHomeFragment();
        if(presenter != null) {
            presenter.fetchNotifications();
        }
    }


    /**
     * Handles updating the profile and menu UI on logout.
     *
     * @param visibilityFlag Ensures that the event on the bus matches this object type
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOut(final VisibilityFlag visibilityFlag) {
        // Each view block runs only if that view has been found.
        if(drawerLayout != null) {
            drawerLayout.close();
            removeNavigationFragment();
        }

        checkInBadgeVisible = true;
        checkInBadge.enable();

        if(viewPager != null) {
            // Tab host fragments are removed with commitNow, so they are gone before the new
            // adapter is attached to the pager.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
                if(!(fragment instanceof ChildFragmentHost)) {
                    continue;
                }

                transaction.remove(fragment);
            }
            transaction.commitNow();

            // A fresh adapter is set so the pager builds its pages again.
            pagerAdapter = new MainTabPagerAdapter<>(getSupportFragmentManager(), this);
            viewPager.setAdapter(pagerAdapter);
        }

        if(tabLayout != null) {
            tabLayout.removeTabBadge(MainTabLayout.TabType.NOTIFICATION);
            tabLayout.removeTabBadge(MainTabLayout.TabType.PROFILE);
            tabLayout.setCurrentTab(MainTabLayout.TabType.HOME);
        }

        // Hides the empty-state upload bubble and ends its animation.
        hideEmptyState();
    }


    /**
     * Routes to the rewards deep link.
     *
     * @param moneyBackData     The navigate-to-reward event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavigateToReward(final CheckInRecord moneyBackData) {
        // Ignored until the tab bar exists.
        if(tabLayout == null) {
            return;
        }

        // The event's data isn't read; any CheckInRecord leads to the same rewards link.
        final DeepLinkTarget rewardsTarget = RewardsDeepLinkHandler.buildRewardsDeepLink();
        onInternalDeeplink(new DeepLinkHolder(rewardsTarget));
    }


    /**
     * Handles a deep link while the app is in memory.
     *
     * @param intent            The intent that triggered this activity
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return this intent; without it they would still
        // return the launch intent.
        setIntent(intent);
        readTabArguments();

        // The tab is reloaded only when deep-link data is present, and only after the next layout
        // pass.
        if(getDeepLinkBundle() != null) {
            // show the tab when the activity is ready
            runWhenLaidOut(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Opening the main screen clears the stored notification count and the launcher icon
        // badge.
        AppPreferences.setNotificationBadgeCount(0);
        ShortcutBadger.applyCount(this, 0);

        if(pendingFirstSignUp) {
            // Cleared before routing, so a later resume doesn't open rewards again.
            pendingFirstSignUp = false;

            final DeepLinkTarget rewardsTarget = RewardsDeepLinkHandler.buildRewardsDeepLink();
            // IS_FIRST_SIGN_UP is added to the link's extras, which onInternalDeeplink then puts
            // on the intent.
            rewardsTarget.extras.putBoolean("IS_FIRST_SIGN_UP", true);
            onInternalDeeplink(new DeepLinkHolder(rewardsTarget));
        }
    }


    /**
     * Switches menu tab if the tab event state differs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchTab(SwitchMainTabEvent switchEvent) {
        // With the force flag, the tab is set even if it is already current; otherwise only a
        // different tab is set.
        if (switchEvent.getSwitchEvenIfCurrentTabIsSame()) {
            tabLayout.setCurrentTab(switchEvent.getTab());
        }
        else if(tabLayout.getCurrentTab() != switchEvent.getTab()) {
            tabLayout.setCurrentTab(switchEvent.getTab());
        }
    }

    /**
     * Shows the upload bubble for the empty state.
     */
    @Override
    public void showEmptyState() {
        uploadBubbleShadow.setVisibility(View.VISIBLE);
        uploadBubbleSprite.setVisibility(View.VISIBLE);
        // The bob animation runs only while the bubble is visible; hideEmptyState ends it.
        bubbleAnimator.start();
    }

    /**
     * Hides the upload bubble of the empty state.
     */
    @Override
    public void hideEmptyState() {
        uploadBubbleShadow.setVisibility(View.GONE);
        uploadBubbleSprite.setVisibility(View.GONE);
        bubbleAnimator.end();
    }


    @Override
    public MainPresenter createPresenter() {
        return new MainPresenterImpl();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }
    /* end public methods */

    /* private helpers */

    /**
     * Tracks a tab click.
     *
     * @param tab     The tab type
     */
    private void logTabTap(MainTabLayout.TabType tab) {
        // Logs which tab was tapped before any login check runs; the explore tab is tracked as the
        // search tab.
        switch (tab) {
            case HOME:
                EventTracker.trackClickHomeTab(MainActivity.this);
                break;
            case EXPLORE:
                EventTracker.trackClickSearchTab(MainActivity.this);
                break;
            case NOTIFICATION:
                EventTracker.trackClickNotificationTab(MainActivity.this);
                break;
            case PROFILE:
                EventTracker.trackClickProfileTab(MainActivity.this);
                break;
            case UPLOAD:
                EventTracker.trackClickUploadTab(MainActivity.this);
                break;
        }
    }

    /**
     * Selecting notifications or profile clears that tab's badge; the notification badge is also
     * dismissed through the presenter.
     */
    private void selectTab(MainTabLayout.TabType tab) {
        if(tab == MainTabLayout.TabType.NOTIFICATION) {
            presenter.dismissNotification();
            tabLayout.removeTabBadge(MainTabLayout.TabType.NOTIFICATION);
        }

        if(tab == MainTabLayout.TabType.PROFILE) {
            tabLayout.removeTabBadge(MainTabLayout.TabType.PROFILE);
        }

        // Pager positions match createTabFragment: home 0, explore 1, notifications 2, profile 3.
        // UPLOAD has no case because it never reaches this method.
        switch (tab) {
            case HOME:
                CrashLogger.logPageFlow(HomeFragment.class, "Tap home tab");
                viewPager.setCurrentItem(0);
                break;
            case EXPLORE:
                CrashLogger.logPageFlow(ExploreFragment.class, "Tap explore tab");
                viewPager.setCurrentItem(1);
                // Visiting explore fades the tutorial card away.
                hideExploreTutorial();
                break;
            case NOTIFICATION:
                CrashLogger.logPageFlow(NotificationFragment.class, "Tap notification tab");
                viewPager.setCurrentItem(2);
                break;
            case PROFILE:
                CrashLogger.logPageFlow(ProfileFragment.class, "Tap profile tab");
                viewPager.setCurrentItem(3);
                break;
        }
    }


    /**
     * Shows a dialog to force update based on the server config.
     *
     * @param config          The force update config
     */
    @Override
    public void showForceUpdate(ForceUpdate config) {
        // The dialog appears only when config.androidVersion is above this build's versionCode.
        // Otherwise nothing happens.
        if(installedVersionCode() < config.androidVersion) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(getString(R.string.alert_dialog_title));
            dialog.setMessage(getString(R.string.force_update_message));

            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.ok_message),
                    (dialog1, which) -> {});

            // Neither the back button nor an outside tap closes the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // Setting the button's own click listener after show() replaces the dialog's handler,
            // so tapping opens the store without dismissing the dialog. The empty lambda above
            // only makes the button appear.
            Button forceUpdateButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            forceUpdateButton.setOnClickListener(v -> {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            });
        }
    }


    /**
     * The versionCode of the installed app, from its manifest.
     */
    private int installedVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
            throw new IllegalStateException(e);
        }
    }


    /**
     * Shows a toast for a challenge reward.
     *
     * @param task      The message to show
     * @param rewardId  The reward unlocked
     */
    private void showRewardToast(final String task, final String rewardId) {
        // Returns quietly when the toast view wasn't found.
        if(congratulationToast == null) {
            return;
        }
        EventTracker.trackDisplayUserChallengeClaim(this, rewardId);
        // Stores when the toast was shown, in epoch milliseconds.
        AppPreferences.setClaimChallengeToastTime(System.currentTimeMillis());

        // The toast appears after 2.5s and stays for 6s. Tapping it logs the click, fades it out
        // over 500ms and opens the rewards page.
        congratulationToast.withClaimChallengeMessage(task)
                .withStartDelay(2500)
                .withHoldDuration(6000)
                .withClickListener(v -> {
                    EventTracker.trackClickUserChallengeClaim(MainActivity.this, rewardId);

                    ViewFader.fadeOutHidden(congratulationToast, 500);
                    onNavigateToReward(new CheckInRecord());
                })
                .show();
    }


    /**
     * Displays an announcement message.
     *
     * @param announcement  The announcement data
     */
    @Override
    public void showAnnouncement(Announcement announcement) {
        // The announcement dialog is shown with a null tag.
        showDialogFragment(AnnouncementDialogFragment.newInstance(new Bundle(), announcement), null);
    }


    /* end private helpers */

    /**
     * Creates the correct tab fragment based on the tab.
     *
     * @param position              The position of the tab
     * @param isInitialRouting      Whether the deep link bundle should load the page
     * @return                      The fragment to show
     */
    public Fragment createTabFragment(final int position, final boolean isInitialRouting) {
        // Only the page matching currentTab gets the deep-link bundle; the others get null.
        // Example: with currentTab PROFILE, position 3 gets the bundle and position 0 gets null.
        Bundle leadIn = matchesTabPosition(position, currentTab) ? getDeepLinkBundle() : null;
        if(isInitialRouting && leadIn != null) {
            leadIn.putBoolean("LOAD_PAGE", true);
        }

        switch(position) {
            case 0:
                return HomeFragment.newInstance(leadIn);
            case 1:
                return ExploreFragment.newInstance(leadIn);
            case 2:
                return NotificationFragment.newInstance(leadIn);
            case 3:
                return ProfileFragment.newInstance(leadIn);
            default:
                // Positions above 3 are logged and return null; getCount keeps the pager to
                // positions 0 through 3.
                CrashLogger.logException(new Exception("Accessing tab position that is not supported"));
                return null;
        }
    }


    /**
     * Checks if the current deep link matches the tab position
     *
     * @param position      The position that determines what tab to show
     * @param type          How the position maps to the right tab
     * @return              True if the tab matches
     */
    private boolean matchesTabPosition(int position, MainTabLayout.TabType type) {
        // UPLOAD and positions outside 0 through 3 never match, so they never receive a deep-link
        // bundle.
        switch(position) {
            case 0:
                return type == MainTabLayout.TabType.HOME;
            case 1:
                return type == MainTabLayout.TabType.EXPLORE;
            case 2:
                return type == MainTabLayout.TabType.NOTIFICATION;
            case 3:
                return type == MainTabLayout.TabType.PROFILE;
            default:
                return false;
        }
    }


    /**
     * Custom tab provider
     */
    @Override
    public int getCount() {
        // Four pager pages; upload is a tab but not a page.
        return 4;
    }
}
