/*
 * Shows a user's profile as one RecyclerView: header rows (info, bio, optional nav cards, tab bar)
 * followed by video rows for the selected tab, and sends taps on them to other activities. The
 * presenter pushes data back through saveProfileAndBalance, which builds the header and sets
 * headerCount, and through cacheVideos, which appends rows for one tab. clearCache then removes
 * everything below the header. selectedTab (0 posted, 1 liked) drives paging, the mapping from
 * click position to video offset, and the empty state. Results from launched activities come back
 * through onActivityResult, keyed by request code, and trigger reloads or presenter updates.
 */
package com.zalvenix.bermi.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.Experiments;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.mvp.MvpPageFragment;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.EmptyStateAdapter;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.JsonHelper;
import com.zalvenix.bermi.common.SpanItem;
import com.zalvenix.bermi.common.SwipeGestureHelper;
import com.zalvenix.bermi.common.SwipeGestureListener;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.collections.FragmentExtKt;
import com.zalvenix.bermi.common.ui.EndlessScrollListener;
import com.zalvenix.bermi.common.state.IntHolder;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.util.ShareHelper;
import com.zalvenix.bermi.editprofile.EditProfileActivity;
import com.zalvenix.bermi.friends.FriendsActivity;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.mvvm.common.media.VideoDraft;
import com.zalvenix.bermi.mvvm.pages.AppBarActivity;
import com.zalvenix.bermi.mvvm.pages.SingleFragmentActivity;
import com.zalvenix.bermi.mvvm.pages.contacts.SettingsFragment;
import com.zalvenix.bermi.mvvm.pages.drafts.PagePresenterFragment;
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment;
import com.zalvenix.bermi.mvvm.pages.wallet.WalletFragment;
import com.zalvenix.bermi.photopicker.DisplayUtils;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.rewards.RewardsActivity;
import com.zalvenix.bermi.video.BermiVideoActivity;
import com.zalvenix.bermi.video.GestureLayout;
import com.zalvenix.bermi.video.VideoShareUtils;
import com.zalvenix.bermi.wallet.ReferralPromotionDialog;
import com.zalvenix.bermi.webactivities.BuddyActivity;
import com.zalvenix.bermi.webactivities.GamesActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends MvpPageFragment<ProfilePresenter, ProfileHeaderListener> implements
        ProfileModel, ProfileInfoItem.ProfileInfoListener, NavCardsItem.CardClickListener, ProfileTabLayout.ProfileTabListener, VideoPreviewAdapter.OnVideoClickListener, EndlessScrollListener.LoadMoreListener, MainActivity.MainActivityCallbacks, VideoDraftAdapter.OnDraftClickListener, SwipeGestureListener.SwipeListener {

    private static final String SEQUENCE_PAGE = "sequence_page";
    /**
     * Request codes tell onActivityResult which launched screen a result belongs to; the follower
     * and following screens share one branch there.
     */
    private static final int REQUEST_CODE_SHOW_FOLLOWER_FRAGMENT = 100;
    private static final int REQUEST_CODE_SHOW_FOLLOWING_FRAGMENT = 200;
    private static final int REQUEST_CODE_OPEN_VIDEO_ACTIVITY = 300;
    private static final int REQUEST_CODE_EDIT_PROFILE = 500;
    private static final int REQUEST_CODE_DRAFT_ENTRANCE = 600;
    /**
     * Result codes returned by the video activity: 10 makes the page reload, 20 makes the
     * presenter show its empty view; any other code is ignored.
     */
    private static final int RESULT_CODE_OPEN_VIDEO_ACTIVITY = 10;
    private static final int RESULT_CODE_OPEN_EMPTY_PAGE = 20;
    /**
     * Number of header rows at the top of the adapter, set in saveProfileAndBalance (5 without a
     * balance, 6 with one); click positions and clearCache both start counting videos after it.
     */
    public int headerCount = 0;
    ConstraintLayout containerLayout;
    /**
     * Page class taken from the sequence on each resume; when set, updateProfile launches it and
     * showBalanceWhenReady skips the wallet tutorial.
     */
    private Class pendingPage;
    private ProfileItemDecoration spacingDecoration;
    private ProfileAppBar appBar;
    /**
     * Lets onViewsReady trigger only one automatic refresh per fragment instance.
     */
    private boolean firstLoad = true;
    /**
     * Latest badge count from the challenge event; it is kept so that a rebuilt header gets the
     * count again.
     */
    private int challengeCount = 0;
    /**
     * 0 is the posted-videos tab and 1 the liked-videos tab.
     */
    private int selectedTab = 0;
    private EndlessScrollListener scrollListener;
    RecyclerView recyclerView;

    /**
     * Arguments read later include ARG_TARGET_USER_HASH, ARG_IS_FULL_PAGE, LOAD_PAGE and
     * CLOSE_FROM_RIGHT.
     */
    public static ProfileFragment newInstance(Bundle args) {

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public ProfilePresenter createPresenter() {
        // Without arguments the presenter is built with no target hash; with arguments the hash
        // can still be null when the key is absent.
        if (getArguments() == null)
            return new ProfilePresenter2();
        else {
            String userHash = getArguments().getString("ARG_TARGET_USER_HASH", null);
            return new ProfilePresenter2(userHash);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected boolean shouldLaunchNext() {
        return false;
    }

    /**
     * Opens the friends screen on page 1 and flags ARG_NO_FRIENDS when the following count is 0; a
     * follow change made there comes back through onActivityResult.
     */
    @Override
    public void onFollowingClick(Profile profile) {
        if (profile.isMyProfile()) {
            EventTracker.trackOwnProfileViewFollowees(getContext());
        } else {
            EventTracker.trackOtherProfileViewFollowees(getContext());
        }
        Bundle args = new Bundle();
        args.putString("ARG_TARGET_USER_HASH", profile.getUserHash());
        args.putBoolean("ARG_NO_FRIENDS", profile.getFollowingCount() == 0);

        Intent intent = new Intent(getContext(), FriendsActivity.class);
        intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", args);
        intent.putExtra("EXTRA_PAGE", 1);
        startActivityForResult(intent, REQUEST_CODE_SHOW_FOLLOWING_FRAGMENT);
    }

    @Override
    public void onUnfollowClick(Profile profile) {
        // The tap is tracked before the login check, so logged-out taps are recorded too.
        EventTracker.trackOtherProfileClickUnfollow(getContext());
        if (!UserSession.getInstance().isLoggedIn()) {
            showSignInPrompt();
            return;
        }
        presenter.showHeader(profile);
    }

    /**
     * Same flow as onFollowingClick, but opens page 0 and checks the follower count.
     */
    @Override
    public void onFollowersClick(Profile profile) {
        if (profile.isMyProfile()) {
            EventTracker.trackOwnProfileViewFollowers(getContext());
        } else {
            EventTracker.trackOtherProfileViewFollowers(getContext());
        }
        Bundle args = new Bundle();
        args.putString("ARG_TARGET_USER_HASH", profile.getUserHash());
        args.putBoolean("ARG_NO_FRIENDS", profile.getFollowerCount() == 0);

        Intent intent = new Intent(getContext(), FriendsActivity.class);
        intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", args);
        intent.putExtra("EXTRA_PAGE", 0);
        startActivityForResult(intent, REQUEST_CODE_SHOW_FOLLOWER_FRAGMENT);
    }


    @Override
    protected void initViews(View view) {
        containerLayout = view.findViewById(R.id.container_constraint_layout);
        appBar = view.findViewById(R.id.appBar);
        // Logged-in viewers get the contact-share icon and the menu; others get a back icon with
        // the menu disabled. afterViewCreated gives the left icon the matching action.
        appBar.setLeftIconRes(parentListener.isLoggedIn() ? R.drawable.ic_contact_share : R.drawable.ic_back).setMenuEnabled(parentListener.isLoggedIn());
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        // Passes half the available display height to createLayoutManager.
        recyclerView.setLayoutManager(createLayoutManager(adapter, DisplayUtils.getAvailableHeight() / 2));
        spacingDecoration = new ProfileItemDecoration();
        recyclerView.addItemDecoration(spacingDecoration);
        scrollListener = new EndlessScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);

        // Full-page hosts drop the list's bottom padding; the left, top and right padding are
        // kept.
        if (getArguments() != null && getArguments().getBoolean("ARG_IS_FULL_PAGE", false)) {
            clearListBottomPadding();
        }
    }

    @Override
    public void loadProfile() {
        // Shows the referral promotion as a child dialog and records the promotion date. Claiming
        // dismisses it and opens either the settings page or the buddy screen, depending on the
        // experiment flag.
        ReferralPromotionDialog d = ReferralPromotionDialog.newInstance();
        d.setClaimListener(dialog -> {
            dialog.dismiss();
            if (Experiments.isContactListPrompt()) {
                openSettingsPage();
            } else
                openBuddyActivity();
        });
        FragmentExtKt.showChildFragment(this, d, null);
        EventTracker.trackShowReferralPromotion(getContext());
        AppPreferences.setLastReferralPromotedDate();
    }

    private void openBuddyActivity() {
        Intent intent = new Intent(getContext(), BuddyActivity.class);
        startActivity(intent);
    }

    private void openSettingsPage() {
        Intent intent = new Intent(getContext(), AppBarActivity.class);
        intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", SettingsFragment.class);
        startActivity(intent);
    }

    @Override
    protected boolean usesSwipeRefresh() {
        return true;
    }

    @Override
    protected void afterViewCreated() {
        // The right icon is handed to the host; the left icon's action depends on the same login
        // check that chose its icon in initViews.
        appBar.setRightIconClickListener(view -> parentListener.onEditClick());
        appBar.setLeftIconClickListener(view -> {
            if(parentListener.isLoggedIn()) {
                EventTracker.trackClickContactShare(getContext());
                openAccountPage();
            } else {
                navigateBack();
            }
        });
    }

    /**
     * Launches the same settings page as openSettingsPage.
     */
    private void openAccountPage() {
        Intent intent = new Intent(getContext(), AppBarActivity.class);
        intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", SettingsFragment.class);
        startActivity(intent);
    }

    private void clearListBottomPadding() {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), 0);
    }

    @Override
    public void loadBalance() {
        // Rebinds every row rather than a single one.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadVideos() {
        // Empties the adapter and turns paging back on, so scrolling can request pages again after
        // new rows arrive.
        adapter.clear();
        scrollListener.enable();
    }

    private void showSignInPrompt() {
        SignUpPromoFragment df = SignUpPromoFragment.newInstance(new Bundle());
        parentListener.showDialogFragment(df, SignUpPromoFragment.TAG);
    }

    private void refreshTabState() {
        // The host shows its empty state only when the profile is loaded, its post count is known
        // and zero, the posted tab is selected and the fragment is visible. In every other case it
        // hides it. The null checks come before the comparison with 0, which unboxes the count.
        if (presenter.getProfile() != null && presenter.getProfile().getVideoPostCount() != null && presenter.getProfile().getVideoPostCount() == 0 && selectedTab == 0 && getUserVisibleHint()) {
            parentListener.showEmptyState();
        } else {
            parentListener.hideEmptyState();
        }
    }

    @Override
    public boolean onSwipeRight() {
        // With CLOSE_FROM_RIGHT, a right swipe finishes the host activity and consumes the event.
        // Returning false leaves the swipe unhandled.
        if (getArguments().getBoolean("CLOSE_FROM_RIGHT", false)) {
            EventTracker.trackSwipeRightLeaveProfile(getContext());
            getActivity().finish();
            return true;
        }

        return false;
    }

    @Override
    public void onViewsReady() {
        // Only the first call reloads data; later calls just recompute the empty state.
        if (firstLoad) {
            onRefresh();
            firstLoad = false;
        }
        refreshTabState();
    }

    @Override
    public void onLikedVideosTabSelected() {
        if (presenter.getProfile().isMyProfile())
            EventTracker.trackOwnProfileSwitchToLikedVideosTab(getContext());
        else
            EventTracker.trackOtherProfileSwitchToLikedVideosTab(getContext());
        // selectedTab is updated before refreshTabState, so the empty state is judged for the new
        // tab; the presenter then receives the previous tab.
        int prevTab = selectedTab;
        selectedTab = 1;
        refreshTabState();
        presenter.setTab(prevTab);
    }

    @Override
    public void onListenersReady() {
        parentListener.hideEmptyState();
    }

    @Override
    public void onMyVideosTabSelected() {
        if (presenter.getProfile().isMyProfile())
            EventTracker.trackOwnProfileSwitchToPostedVideosTab(getContext());
        else
            EventTracker.trackOtherProfileSwitchToPostedVideosTab(getContext());
        // Mirrors the liked-tab handler but selects tab 0 and reports the previous tab to
        // setVideoCount.
        int prevTab = selectedTab;
        selectedTab = 0;
        refreshTabState();
        presenter.setVideoCount(prevTab);
    }

    @Override
    public void onShareClick(Profile profile) {
        String myCode = UserSession.getInstance().getUser().getReferralCode();
        String code = profile.getInviteCode();

        // When the profile has no invite code, the problem is logged. Sharing someone else's
        // profile then stops with a toast, while sharing one's own profile falls back to one's own
        // referral code.
        if (TextUtils.isEmpty(profile.getInviteCode())) {
            CrashLogger.logException(new Exception("Empty invite code for profile share"));
            if (!profile.getUserHash().equals(UserSession.getInstance().getUserHash())) {
                Toast.makeText(getContext(), getString(R.string.profile_share_failed_message), Toast.LENGTH_SHORT).show();
                return;
            }

            code = myCode;
        }

        String profileUrl = "https://profiles.example/profile/" + code;
        // A ref parameter is appended only when the viewer is logged in and has a code; for
        // example, invite code abc and own code xyz give the base path plus abc?ref=xyz.
        if (!TextUtils.isEmpty(myCode) && UserSession.getInstance().isLoggedIn()) {
            profileUrl += ("?ref=" + myCode);
        }

        String shareText = getString(R.string.profile_share_message, profile.getUsername(), profileUrl);
        ShareHelper.shareTextViaChooser(getContext(), shareText);
    }

    @Override
    public void onEditClick(Profile profile) {
        EventTracker.trackOwnProfileEditProfile(getContext());
        Bundle args = new Bundle();
        // The edited profile comes back as DATA_PROFILE and is handled in onActivityResult.
        args.putParcelable("ARG_PROFILE", profile);

        Intent intent = new Intent(getContext(), EditProfileActivity.class);
        intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", args);
        startActivityForResult(intent, REQUEST_CODE_EDIT_PROFILE);
    }

    @Override
    public void onRefresh() {
        // The presenter gets a null hash when the fragment has no arguments.
        String targetUserHash = getArguments() != null ? getArguments().getString("ARG_TARGET_USER_HASH", null) : null;
        presenter.showTabTitle(targetUserHash, selectedTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SHOW_FOLLOWER_FRAGMENT:
            case REQUEST_CODE_SHOW_FOLLOWING_FRAGMENT:
                // Only a successful result that carries DATA_FOLLOWEE_CHANGE, on one's own
                // profile, passes the change (default 0) to the presenter.
                if (resultCode == Activity.RESULT_OK && presenter != null && data != null && data.hasExtra("DATA_FOLLOWEE_CHANGE")
                        && presenter.getProfile().isMyProfile()) {
                    int change = data.getIntExtra("DATA_FOLLOWEE_CHANGE", 0);
                    presenter.setSelectedTab(change);
                }
                break;

            case REQUEST_CODE_OPEN_VIDEO_ACTIVITY:
                if (resultCode == RESULT_CODE_OPEN_VIDEO_ACTIVITY && presenter != null) {
                    onRefresh();
                } else if (resultCode == RESULT_CODE_OPEN_EMPTY_PAGE && presenter != null) {
                    presenter.showEmptyView();
                }
                break;

            case REQUEST_CODE_EDIT_PROFILE:
                if (resultCode == Activity.RESULT_OK && presenter != null && data != null && data.hasExtra("DATA_PROFILE")) {
                    Profile profile = data.getParcelableExtra("DATA_PROFILE");
                    presenter.showAvatar(profile);
                }
                break;

            // Every other request code, including the draft entrance, reloads the page on
            // RESULT_OK in the same way as onRefresh.
            default:
                if (resultCode == Activity.RESULT_OK && presenter != null) {
                    String targetUserHash = getArguments() != null ? getArguments().getString("ARG_TARGET_USER_HASH", null) : null;
                    presenter.showTabTitle(targetUserHash, selectedTab);
                }
                break;

        }

        // The superclass is called after every case, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by the superclass is discarded when swipe refresh is used.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (usesSwipeRefresh()) {
            refreshLayout = new GestureLayout(getContext(), null, this);
            refreshLayout.setProgressViewOffset(false, 100, 200);
            // With attachToRoot true, inflate returns the GestureLayout itself, so the layout is
            // wrapped in it; the layout receives this fragment, which implements the swipe
            // listener.
            view = inflater.inflate(getLayoutResId(), refreshLayout, true);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onViewCreated, which is guarded because the view can be
        // created more than once while onDestroy runs once.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. The count is stored first, so a later header rebuild keeps it,
     * and the nav-card row is refreshed in place only when the row found is a NavCardsItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIncompleteChallengeEvent(IntHolder event) {
        challengeCount = event.getValue();

        final int index = adapter.indexOfItemClass(NavCardsItem.class);
        BaseItem item = adapter.getItemAt(index);
        if (item != null && item instanceof NavCardsItem) {
            ((NavCardsItem) item).setBadgeCount(challengeCount);
            adapter.refreshItem(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume replaces any earlier pending page with the next one from the sequence, which
        // may be null.
        pendingPage = null;
        pendingPage = popSequenceClass();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logged-out viewers load right away and are tracked as opening another user's profile;
        // LOAD_PAGE triggers its own onRefresh as well.
        if (!parentListener.isLoggedIn()) {
            onRefresh();
            EventTracker.trackOpenOtherProfile(getContext());
        }
        if (getArguments() != null && getArguments().getBoolean("LOAD_PAGE")) onRefresh();

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);


    }

    @Override
    public void onLoadMore() {
        if (presenter == null) return;
        // Tab 0 asks for the next page of posted videos and tab 1 the next page of liked ones.
        switch (selectedTab) {
            case 0:
                presenter.refreshVideos();
                break;
            case 1:
                presenter.showProgress();
                break;
            default:
        }
    }

    @Override
    public void clearCache() {
        // Drops every row below the header; for example, headerCount 6 and 20 rows give start 6
        // and 14 rows. Paging is then re-enabled.
        adapter.removeRange(headerCount, adapter.size() - headerCount);
        scrollListener.enable();
    }

    private void showBalanceWhenReady(Balance balance) {
        // The wallet tutorial is considered only while it has not been shown and no page is
        // pending. Its listener is attached to the list's global layout, so its work runs on a
        // later layout pass.
        if (!AppPreferences.isWalletTutorialDisplayed() && pendingPage == null) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new WalletLayoutListener(this, balance));
        }
    }

    private void openUploadedVideo(Bundle args, int offset) {
        Profile profile = presenter.getProfile();
        if (profile.isMyProfile())
            EventTracker.trackOwnProfileClickPostedVideo(getContext());
        else
            EventTracker.trackOtherProfileClickPostedVideo(getContext());
        // getVideoWindow cuts a window around the offset from the presenter's posted list; its
        // first value becomes the scroll position and its second is sent as JSON.
        Pair result = VideoShareUtils.getVideoWindow(((ProfilePresenter) presenter).getDraftVideos(), offset);
        args.putString("ARG_VIDEO_LIST", JsonHelper.getInstance().toJson(result.second));
        args.putInt("ARG_SCROLL_TO", (Integer) result.first);
        args.putInt("ARG_PAGE", presenter.getVideoCount());
        args.putInt("ARG_VIDEO_MODEL", 3);
        args.putString("ARG_TARGET_USER_HASH", profile.getUserHash());
        args.putBoolean("ARG_IS_MY_OWN_VIDEO", profile.isMyProfile());
        Intent intent = new Intent(getContext(), BermiVideoActivity.class);
        intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", args);
        // Own profiles open the video screen on page 1 and others on page 0; the result returns
        // under request code 300.
        intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", profile.isMyProfile() ? 1 : 0);
        startActivityForResult(intent, REQUEST_CODE_OPEN_VIDEO_ACTIVITY);
    }

    @Override
    public void onCardClick(int which) {
        // Card 0 opens games, 1 rewards and 2 the wallet; other values do nothing.
        switch (which) {
            case 0:
                EventTracker.trackProfileClickGameCenter(getContext());
                Intent gameIntent = new Intent(getContext(), GamesActivity.class);
                startActivity(gameIntent);
                break;

            case 1:
                EventTracker.trackProfileClickRewardsCenter(getContext());
                Intent intent = new Intent(getContext(), RewardsActivity.class);
                startActivity(intent);
                break;

            case 2:
                EventTracker.trackProfileClickWallet(getContext());
                Intent intent1 = new Intent(getContext(), SingleFragmentActivity.class);
                intent1.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", WalletFragment.class);
                startActivity(intent1);
                break;

            default:
        }
    }

    @Override
    public void onItemClick(int position) {
        Bundle args = new Bundle();

        // With headerCount 6, a draft row on the posted tab (getSelectedTab() returning 1) and
        // position 9, the offset is 2. The liked tab has no draft row.
        int offset = position - headerCount - (selectedTab == 0 ? presenter.getSelectedTab() : 0);
        // The profile's own user id is sent as the only entry of the blocked-ids list.
        Profile profile = presenter.getProfile();

        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(profile.getUserId());
        args.putStringArrayList("ARG_BLOCKED_USER_IDS", userIds);

        switch (selectedTab) {
            case 1:
                if (profile.isMyProfile()) args.putString("ARG_OPEN_VIDEO_FROM", "liked");
                else args.putString("ARG_OPEN_VIDEO_FROM", "other_liked");
                openLikedVideo(args, offset);
                break;

            case 0:
                if (profile.isMyProfile()) args.putString("ARG_OPEN_VIDEO_FROM", "my");
                else args.putString("ARG_OPEN_VIDEO_FROM", "other_uploaded");
                openUploadedVideo(args, offset);
                break;

            default:
        }
    }

    private void openLikedVideo(Bundle args, int offset) {
        Profile profile = presenter.getProfile();
        if (profile.isMyProfile())
            EventTracker.trackOwnProfileClickLikedVideo(getContext());
        else
            EventTracker.trackOtherProfileClickLikedVideo(getContext());
        // Same window logic as posted videos, but from the presenter's public list. It is started
        // without a result, so returning from it never reloads the page.
        Pair result = VideoShareUtils.getVideoWindow(((ProfilePresenter) presenter).getPublicVideos(), offset);
        args.putString("ARG_VIDEO_LIST", JsonHelper.getInstance().toJson(result.second));
        args.putInt("ARG_SCROLL_TO", (Integer) result.first);
        args.putInt("ARG_PAGE", presenter.getTabIndex());
        args.putInt("ARG_VIDEO_MODEL", 2);
        args.putString("ARG_TARGET_USER_HASH", profile.getUserHash());
        Intent intent = new Intent(getContext(), BermiVideoActivity.class);
        intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", args);
        intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", 0);
        startActivity(intent);
    }

    @Override
    public void saveProfileAndBalance(Profile profile, Balance balance) {
        // The header is rebuilt from scratch, and the nav-card row exists only when a balance is
        // given. headerCount and the decoration offset are updated before setItems, so click
        // offsets and spacing match the new header.
        List<BaseItem> items = new ArrayList<>();
        items.add(new ProfileInfoItem(profile, this));
        items.add(new ProfileBioItem(profile));
        if (balance != null)
            items.add(new NavCardsItem(balance, this, challengeCount));
        items.add(new SpanItem(R.layout.stub_hr, 840));
        items.add(new ProfileTabAdapter(this));
        items.add(new SpanItem(R.layout.stub_hr, 840));

        headerCount = items.size();
        spacingDecoration.setOffset(headerCount);
        adapter.setItems(items, true);
    }

    @Override
    public void updateProfile(Profile profile, boolean shouldBlock) {
        appBar.setTitleText(profile.getUsername());
        refreshTabState();
        // A pending page opens only when shouldBlock is true. EditProfileActivity goes through
        // onEditClick so that its result is received; any other page gets a copy of this
        // fragment's arguments.
        if (shouldBlock && pendingPage != null) {
            if (pendingPage == EditProfileActivity.class) {
                onEditClick(profile);
            } else {
                startNextActivity(pendingPage, new Bundle(getArguments()));
            }
        }

        loadBalance();
    }

    @Override
    public void saveBalance(Balance balance) {
        loadBalance();
        // Rebinds the rows, then considers the wallet tutorial for the new balance.
        showBalanceWhenReady(balance);
    }

    @Override
    public void cacheVideos(List<Video> list, VideoDraft draft, int tabIndex2, boolean hasMore, int tabIndex) {
        // Paging stays enabled only while the presenter reports more data.
        stopRefreshing();
        scrollListener.setEnabled(hasMore);

        List<BaseItem> items = new ArrayList<>();
        // A draft, when present, is placed before the previews; onItemClick subtracts it through
        // the presenter's getSelectedTab.
        if (draft != null) {
            items.add(new VideoDraftAdapter(draft, this));
        }
        for (Video v : list) {
            items.add(new VideoPreviewAdapter(v, tabIndex2, this));
        }
        // An empty-state row is added when nothing arrived, or when the response is for another
        // tab, unless the last adapter row is already a video preview.
        if ((items.isEmpty() || tabIndex != selectedTab) && !(adapter.getItemAt(adapter.size() - 1) instanceof VideoPreviewAdapter)) {
            items.add(new EmptyStateAdapter(R.string.no_content));
        }

        // Responses for a tab that is no longer selected are discarded.
        if (tabIndex == selectedTab)
            adapter.addItems(items, adapter.size());
    }

    @Override
    public void requestProfile(String message) {
        // A null message falls back to the generic fetch-failure string.
        stopRefreshing();
        if (message == null)
            message = getString(R.string.fail_to_fetch_data);

        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        boolean empty = false;
        switch (selectedTab) {
            case 0:
                empty = ((ProfilePresenter) presenter).getDraftVideos().isEmpty();
                break;
            case 1:
                empty = ((ProfilePresenter) presenter).getPublicVideos().isEmpty();
                break;
            default:
        }

        // When the current tab has no videos, one retry row is appended whose tap calls onRefresh;
        // the type check stops repeated failures from stacking rows.
        if (empty) {
            List<BaseItem> items = new ArrayList<>();
            items.add(new NoNetworkAdapter(v -> onRefresh()));
            if (!adapter.hasItemOfType(NoNetworkAdapter.class))
                adapter.addItems(items, adapter.size());
        }
    }

    @Override
    public void onFollowClick(Profile profile) {
        // Tracked before the login check; logged-in taps go to the presenter's showProfileInfo.
        EventTracker.trackOtherProfileClickFollow(getContext());
        if (!UserSession.getInstance().isLoggedIn()) {
            showSignInPrompt();
            return;
        }
        presenter.showProfileInfo(profile);
    }

    @Override
    public void onDraftClick(VideoDraft videoDraft) {
        // The draft passed in is not used; the drafts page opens, and its RESULT_OK reaches the
        // default branch of onActivityResult, which reloads the page.
        EventTracker.trackClickProfileDraftEntrance(getContext());
        Intent intent = new Intent(getContext(), AppBarActivity.class);
        intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", PagePresenterFragment.class);
        startActivityForResult(intent, REQUEST_CODE_DRAFT_ENTRANCE);
    }

    @Override
    public boolean onSwipeLeft() {
        return SwipeGestureHelper.isLeftSwipeEnabled(this);
    }
}
