/*
 * Shows the rewards screen: the user's token balance, a video upload banner and a challenge list
 * fed by the view model. bindViewModelObservers attaches observers for challenges, claim results
 * and loading, then starts the first load, and pull to refresh loads again. Challenge taps first
 * dismiss any tutorial and check login, then claim or navigate by challenge type. When the reward
 * dialog closes, a tutorial may be placed over a claimable or photo task after the page scrolls
 * down. EventBus registration spans onViewReady to onDestroy, and a BadgeInfo event closes the
 * host activity.
 */
package com.zalvenix.bermi.rewards

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.adapters.HorizontalDividerDecoration
import com.zalvenix.bermi.common.collections.launchActivity
import com.zalvenix.bermi.common.collections.showChildFragment
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.common.ItemAdapter as ComponentAdapter
import com.zalvenix.bermi.common.UserSession as UserHelper
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget
import com.zalvenix.bermi.common.state.BadgeInfo
import com.zalvenix.bermi.common.state.DeepLinkHolder
import com.zalvenix.bermi.common.util.AppPreferences
import com.zalvenix.bermi.common.util.CommonUtils
import com.zalvenix.bermi.common.view.MainTabLayout
import com.zalvenix.bermi.editprofile.EditProfileActivity
import com.zalvenix.bermi.mvvm.pages.SingleFragmentActivity
import com.zalvenix.bermi.mvvm.pages.SingleFragmentView
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment
import com.zalvenix.bermi.mvvm.pages.media.MediaPickerFragment
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity
import com.zalvenix.bermi.retrofit.schema.ChallengeDisplayObject
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus
import com.zalvenix.bermi.retrofit.schema.ChallengeType
import com.zalvenix.bermi.webactivities.BuddyActivity
import kotlin.math.max
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ChallengeItem.ChallengeListener, whose callbacks are onChallengeClaim and
 * onChallengeAction.
 */
class RewardsFragment : BasePresenterFragment<PermissionRequester, SingleFragmentView, RewardsViewModel>(), ChallengeItem.ChallengeListener {

    companion object {
        /**
         * The given bundle becomes the fragment's arguments unchanged.
         */
        fun newInstance(args: Bundle) : RewardsFragment {
            return RewardsFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_reward

    override fun isRefreshEnabled(): Boolean = true

    override fun detachViewModel() {
        // A pull to refresh loads the check-in and challenge status again.
        viewModel.loadChallenges()
    }

    /**
     * Created on first access; this one instance backs the challenge RecyclerView and is visible
     * to other classes in the module.
     */
    internal val rewardListAdaptor : ComponentAdapter by lazy { ComponentAdapter() }

    private var uploadVideoComplete = false
    /**
     * Holds the most recent tutorial so that a later claim or action can dismiss it; it stays null
     * until showTutorialAt runs.
     */
    private var tutorialFragment: TutorialFragment? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Registration in onViewReady checks isRegistered, so a recreated view never registers
        // twice, and this single unregister ends it.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread; any posted BadgeInfo finishes the host activity without an exit
     * animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFirstSignUp(event: BadgeInfo) {
        closeWithoutTransition()
    }

    /**
     * Attaches all three observers with this fragment as owner before starting the first load.
     */
    override fun bindViewModelObservers() {
        super.bindViewModelObservers()

        observe(viewModel.challenges, ViewModelObserver(this))
        observe(viewModel.claimResult, ClaimAdapter(this))
        observe(viewModel.loading, LoadingObserver(this) )

        viewModel.loadChallenges()
    }

    override fun createViewModel(): RewardsViewModel {
        // Passes the host activity to obtainViewModel; activity!! throws if the fragment is not
        // attached.
        return obtainViewModel(RewardsViewModel::class.java, activity!!)
    }

    override fun onViewReady(view: View) {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        hostActivity?.setBackVisible(true)
        hostActivity?.setBackIcon(R.color.white)

        // Shows the session user's token balance, with 0 when the balance is null.
        requireView().findViewById<TextView>(R.id.bermBalance).text = context?.getString(R.string.berm_balance_format, UserHelper.getInstance().user.bermToken ?: 0)

        // Uses "?" as the bonus until bindVideoBanner formats the title again from the challenge
        // status.
        val bannerTitle =  getString(R.string.reward_upload_video_banner_title, "?")
        // Parsed as HTML so that markup in the formatted string renders as styled text.
        requireView().findViewById<TextView>(R.id.videoChallengeBannerText).text = Html.fromHtml(bannerTitle)

        val challengeList = requireView().findViewById<RecyclerView>(R.id.challengesRecyclerView)
        challengeList.adapter = rewardListAdaptor
        challengeList.layoutManager = createLayoutManager(rewardListAdaptor)
        challengeList.addItemDecoration(HorizontalDividerDecoration(context))

        requireView().findViewById<TextView>(R.id.checkinSubtitle).text = null
    }

    override fun onChallengeClaim(challengeInfo: ChallengeDisplayObject) {

        // dismissAllowingStateLoss does not throw if state is already saved, and a null tutorial
        // is skipped.
        tutorialFragment?.dismissAllowingStateLoss()

        if (!UserHelper.getInstance().isLoggedIn) {
            showLoginPage()
            return
        }

        viewModel.claimChallenge(challengeInfo)
    }

    override fun onChallengeAction(challengeInfo: ChallengeDisplayObject) {

        tutorialFragment?.dismissAllowingStateLoss()

        if (!UserHelper.getInstance().isLoggedIn) {
            showLoginPage()
            return
        }

        // Each handled type sends a tracking event before navigating; any other type does nothing.
        when(challengeInfo.type) {
            ChallengeType.INVITEBUDDY -> {
                RepositoryProvider.getInstance(context!!).trackGoInviteBuddy()
                launchActivity(BuddyActivity::class.java, Bundle())
            }
            // Opens the same screen as INVITEBUDDY and differs only in the tracking event.
            ChallengeType.CLAIMBUDDY -> {
                RepositoryProvider.getInstance(context!!).trackGoBuddyBonus()
                launchActivity(BuddyActivity::class.java, Bundle())
            }
            ChallengeType.UPLOADPROFILEPHOTO -> {
                RepositoryProvider.getInstance(context!!).trackClickGoProfilePicture()

                // This screen closes first. The deep link then asks for the profile tab through
                // WelcomeActivity followed by EditProfileActivity, and any DeepLinkHolder
                // subscriber carries out the navigation.
                closeWithoutTransition()

                val target = DeepLinkTarget.Builder.create()
                target.setTab(MainTabLayout.TabType.PROFILE)
                target.setActivity(WelcomeActivity::class.java)
                target.addToSequence(EditProfileActivity::class.java)
                val indexedTarget = target.build()

                EventBus.getDefault().post(DeepLinkHolder(indexedTarget))
            }
            ChallengeType.UPLOADVIDEO -> {
                RepositoryProvider.getInstance(context!!).trackGoUploadFirstVideo()
                // The complete flag only chooses which tracking event openVideoUploadPage sends.
                openVideoUploadPage(challengeInfo.challengeObject.isComplete)
            }
            else -> {
                //ignore
            }
        }
    }

    /**
     * Sets a fresh click listener each time so the banner tap always sees the latest status.
     */
    internal fun bindVideoBanner(status: ChallengeStatus?) {
        val uploadVideoChallenge = status?.uploadVideoDisplayObject?.challengeObject
        requireView().findViewById<View>(R.id.videoChallengeBanner).setOnClickListener(BannerClickListener(this, status))

        // A null status, display object or challenge falls to the else branch.
        if (uploadVideoChallenge?.isComplete == true) {
            val bannerTitle =  getString(R.string.reward_upload_more_video_banner_title)
            requireView().findViewById<TextView>(R.id.videoChallengeBannerText).text = Html.fromHtml(bannerTitle)

            requireView().findViewById<ImageView>(R.id.videoChallengeBannerImage).setImageResource(R.drawable.reward_more_video_coin)

            // The image width and gold background change only when a context is available.
            context?.let { ctx ->

                val imageWidth = ctx.resources.getDimensionPixelSize(R.dimen.dp_80)
                requireView().findViewById<ImageView>(R.id.videoChallengeBannerImage).layoutParams.width = imageWidth

                val banner = requireView().findViewById<LinearLayout>(R.id.videoChallengeBanner)
                banner.background = ContextCompat.getDrawable(ctx, R.drawable.bg_reward_video_banner_gold_round_filled)
            }
        }
        else {
            // A bonus of 50 puts "50" into the title, and a null bonus puts "?".
            val bannerTitle =  getString(R.string.reward_upload_video_banner_title, uploadVideoChallenge?.bonus?.toString() ?: "?")
            requireView().findViewById<TextView>(R.id.videoChallengeBannerText).text = Html.fromHtml(bannerTitle)
        }
    }

    /**
     * The click listeners also call this; it shows the sign-up prompt as a child fragment tagged
     * SignUpPromoFragment.TAG.
     */
    internal fun showLoginPage() {
        showChildFragment(SignUpPromoFragment(), SignUpPromoFragment.TAG)
    }

    /**
     * The tutorial check runs only when the dialog reports close, with reloadData true, so the
     * tutorial is placed at once rather than after a layout pass.
     */
    internal fun showRewardDialog(challenges: List<ChallengeItem>, status: ChallengeStatus?, task: ChallengeItem?) {
        val dialog = RewardDialogFragment.newInstance(Bundle())

        dialog.setCallback(object : RewardDialogFragment.TaskCallback {
            override fun onClose() {
                showPendingClaimTutorial(challenges, status, task, true)
            }
        })

        showChildFragment(dialog)
    }

    internal fun showPendingClaimTutorial(challenges: List<ChallengeItem>, status: ChallengeStatus?, task: ChallengeItem?, reloadData: Boolean) {
        // A claimable item takes priority; the photo-task tutorial is considered only when no item
        // is waiting to be claimed or the claim tutorial has already been displayed.
        val claimableItem = challenges.firstOrNull { it.displayObject.challengeObject.isWaitingToClaim }

        if (claimableItem != null && !AppPreferences.isRewardClaimTutorialDisplayed()) {
            scrollToChallengeWhenLaidOut(claimableItem, challenges.indexOf(claimableItem), true, reloadData)
        }
        else if (status?.uploadPhotoDisplayObject?.challengeObject?.isUnstarted == true && task != null && !AppPreferences.isRewardGoTutorialDisplayed()) {
            scrollToChallengeWhenLaidOut(task, challenges.indexOf(task), false, reloadData)
        }
    }

    /**
     * With reloadData the tutorial is placed immediately; otherwise it waits for the list's next
     * global layout, when row views exist.
     */
    private fun scrollToChallengeWhenLaidOut(item: ChallengeItem, index: Int, animateTutorial: Boolean, reloadData: Boolean) {

        if (reloadData) {
            showTutorialAt(item, index, animateTutorial)
            return
        }

        val challengeList = requireView().findViewById<RecyclerView>(R.id.challengesRecyclerView)

        // wait until the list has been laid out before locating the item
        challengeList.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first callback so the tutorial appears once rather than on every
                // later layout pass.
                challengeList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                showTutorialAt(item, index, animateTutorial)
            }
        })
    }

    /**
     * If the row at index has no view, because it is not laid out or not attached, nothing is
     * scrolled or shown.
     */
    private fun showTutorialAt(item: ChallengeItem, index: Int, animateTutorial: Boolean) {

        val challengeList = requireView().findViewById<RecyclerView>(R.id.challengesRecyclerView)

        val view = challengeList.layoutManager?.findViewByPosition(index)
        view?.let { challengeView ->

            val scrollView = requireView().findViewById<NestedScrollView>(R.id.scrollView)
            val scrollViewChild = scrollView.getChildAt(0)

            val childHeight = scrollViewChild.measuredHeight
            val scrollHeight = scrollView.measuredHeight

            // The full scrollable range of the page: a 2400 px child in a 1600 px viewport gives
            // 800, and a child shorter than the viewport gives 0 instead of a negative value.
            val maxScrollTo = max(childHeight - scrollHeight, 0)
            val scrollBy = maxScrollTo

            // Scrolling by the whole range takes the page to its bottom before the row's position
            // is measured.
            scrollView.scrollBy(0, scrollBy)

            val containerView = requireView().findViewById<FrameLayout>(R.id.rewardMainContainer)

            //dialog position will be relative to the mainContainer
            val (_,y) = CommonUtils.getRelativePosition(challengeView, containerView)
            // Replaces the earlier reference, so later dismissals act only on the newest tutorial.
            tutorialFragment = TutorialFragment.newInstance(y, item, animateTutorial)

            tutorialFragment?.let {
                showChildFragment(it, "REWARDS_TUTORIAL")
            }
        }
    }

    /**
     * unlimited only picks the tracking event; the launched intent is the same in both cases.
     */
    internal fun openVideoUploadPage(unlimited: Boolean) {

        if (unlimited) {
            RepositoryProvider.getInstance(context!!).trackRewardUploadMoreVideo()
        }
        else {
            RepositoryProvider.getInstance(context!!).trackRewardUploadFirstVideo()
        }

        // SingleFragmentActivity hosts MediaPickerFragment through the page extra, with the video
        // upload promo flag turned on.
        val intent = Intent(activity, SingleFragmentActivity::class.java)
        intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", MediaPickerFragment::class.java)
        intent.putExtra("ARG_SHOW_VIDEO_UPLOAD_PROMO", true)
        startActivity(intent)
    }

    /**
     * Finishing the activity and then passing 0, 0 to overridePendingTransition suppresses the
     * exit animation.
     */
    private fun closeWithoutTransition() {
        activity?.finish()
        activity?.overridePendingTransition(0, 0)
    }
}
