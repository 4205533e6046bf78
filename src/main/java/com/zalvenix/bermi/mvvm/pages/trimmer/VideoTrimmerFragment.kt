/*
 * Runs the video trimming page. A view model drives the UI through observer objects registered in
 * bindViewModelObservers, while the fragment owns an ExoPlayerController tied to its view. The
 * controller is created in onViewReady, paused and resumed with the fragment, and released in
 * onDestroyView. Media info from the arguments is read once and handed to the view model. Back
 * presses go to the view model until it reports isFinished, after which the fragment tries to
 * evict that view model from the activity's store.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelStore
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.view.ConfirmDialog
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PageNavigator
import com.zalvenix.bermi.common.collections.setDebouncedClickListener
import com.zalvenix.bermi.mvvm.common.media.ExoPlayerController
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.views.videotrimmer.VideoTrimmerView
import com.zalvenix.bermi.mvvm.pages.media.MediaTabsView
import com.zalvenix.bermi.photopicker.PhotoPickerConfirmFragment
import com.google.android.exoplayer2.ui.PlayerView
import java.io.File

class VideoTrimmerFragment : BasePresenterFragment<MediaTabsView, PageNavigator, VideoTrimmerViewModel>() {

    companion object {

        /**
         * Stores the media info under ARG_MEDIA_INFO and the optional hashtag under
         * ARG_PREFILL_HASHTAG. A null hashtag is later read back as null by loadMedia.
         */
        @JvmStatic
        fun newInstance(mediaInfo: MediaInfo, hashtag: String?): VideoTrimmerFragment {
            val bundle = Bundle()
            bundle.putParcelable("ARG_MEDIA_INFO", mediaInfo)
            bundle.putString("ARG_PREFILL_HASHTAG", hashtag)
            val fragment = VideoTrimmerFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Non-null only from onViewReady until onDestroyView. Every user reaches it through a safe
     * call, so outside that window they do nothing.
     */
    internal var playerController: ExoPlayerController? = null

    /**
     * Returns true when the view model handles the press. Once isFinished is set, this always
     * returns false so the host handles back.
     */
    override fun onBackPressed(): Boolean {
        if (requireViewModel().isFinished) {
            val activity = activity ?: return false
            // Drop the view model from the activity's store so that a new one is created next time.
            val clazz = ViewModelStore::class.java
            val fields = clazz.declaredFields
            // If the store has no field named mMap, or its value is not a HashMap, nothing is
            // removed and the press still goes to the host.
            val field = fields.find { it.name == "mMap" } ?: return false
            field.isAccessible = true
            @Suppress("UNCHECKED_CAST") val map = field.get(activity.viewModelStore) as? HashMap<String, *>
            if (map != null) {
                val iterator = map.entries.iterator()
                while (iterator.hasNext()) {
                    val (key) = iterator.next()
                    val simpleName = VideoTrimmerViewModel::class.simpleName
                    // Matches keys by substring against the simple name. Only the first matching
                    // entry is removed before returning. With no match, the map is left unchanged.
                    if (simpleName != null && key.contains(simpleName)) {
                        iterator.remove()
                        return false
                    }
                }
            }
            return false
        }
        // While not finished, the press is reported as consumed so the host does not handle it.
        requireViewModel().onBackPressed()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the field after release keeps the safe calls in onPause and MediaPlayerObserver
        // from reaching a released player.
        playerController?.release()
        playerController = null
    }

    override fun onPause() {
        super.onPause()
        playerController?.pause()
    }

    override fun onResume() {
        super.onResume()
        playerController?.play()
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        // Every observer is registered before loadMedia runs at the end of this method.
        observe(requireViewModel().videoPath, TrimFileObserver(this))
        observe(requireViewModel().draftLiveData, DraftRestoreObserver(this))
        observe(requireViewModel().trimmedVideo, MediaPlayerObserver(this))
        observe(requireViewModel().mediaInfoLiveData, MediaInfoObserver(this))
        observe(requireViewModel().finishEvent, ResultObserver(this))
        observe(requireViewModel().unsaveWarning, ExitDialogObserver(this))
        observe(requireViewModel().saveDraftPrompt, SaveMessageObserver(this))
        observe(requireViewModel().updateDraftPrompt, UpdateMessageObserver(this))
        val mediaInfo = arguments?.getParcelable<MediaInfo>("ARG_MEDIA_INFO")
        // Removing the argument means any later call to this method passes null to loadMedia
        // instead of the same media.
        arguments?.remove("ARG_MEDIA_INFO")
        requireViewModel().loadMedia(mediaInfo)
    }

    override fun createViewModel(): VideoTrimmerViewModel {
        // Throws if the fragment is not attached, because activity is force-unwrapped.
        return obtainViewModel(VideoTrimmerViewModel::class.java, activity!!)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_trimmer
    }

    override fun observeLayout(layout: View) {
        super.observeLayout(layout)
        requireView().findViewById<Button>(ViewIds.nextButton)!!.setDebouncedClickListener(
            DraftUpdateClickListener(
                this
            )
        )
        requireView().findViewById<ImageView>(ViewIds.backButton)!!.setDebouncedClickListener(
            BackClickListener(this)
        )
    }

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        // MediaPlayerObserver drops commands until this controller exists.
        playerController = ExoPlayerController(requireView().findViewById<PlayerView>(ViewIds.playerView)!!)
    }

    /**
     * Clearing isFinished makes the next back press go through the view model again instead of the
     * eviction path.
     */
    internal fun onDialogDismissed(dialog: DialogInterface) {
        requireViewModel().isFinished = false
        dialog.dismiss()
    }

    /**
     * Replaces this page with the confirm page, reusing the hashtag from the arguments. Does
     * nothing if hostActivity is null.
     */
    internal fun loadMedia(mediaInfo: MediaInfo) {
        hostActivity?.switchPage(
            PhotoPickerConfirmFragment.newInstance(
                mediaInfo,
                arguments?.getString("ARG_PREFILL_HASHTAG")
            )
        )
    }

    internal fun showExitDialog(message: String) {
        ConfirmDialog(context!!, "STYLE_PARALLEL_BUTTONS").apply {
            withTitle(message)
            withMessage("")
            withConfirmText(R.string.exit)
            withCancelText(R.string.cancel)
            withListener(ExitDialogListener(this@VideoTrimmerFragment))
        }.show()
    }

    /**
     * Three-button variant whose choices go to SaveChoiceDialogListener.
     */
    internal fun showSaveDraftDialog(message: String) {
        ConfirmDialog(context!!, "STYLE_TRIPLE_BUTTON").apply {
            withTitle(message)
            withMessage("")
            withConfirmText(R.string.drafts_save)
            withOptionalText(R.string.discard)
            withCancelText(R.string.cancel)
            withListener(SaveChoiceDialogListener(this@VideoTrimmerFragment))
        }.show()
    }

    /**
     * Same layout as the save dialog, but offering update and delete, handled by
     * DiscardChoiceDialogListener.
     */
    internal fun showUpdateDraftDialog(message: String) {
        ConfirmDialog(context!!, "STYLE_TRIPLE_BUTTON").apply {
            withTitle(message)
            withMessage("")
            withConfirmText(R.string.drafts_update)
            withOptionalText(R.string.drafts_delete)
            withCancelText(R.string.cancel)
            withListener(DiscardChoiceDialogListener(this@VideoTrimmerFragment))
        }.show()
    }

    /**
     * Applies the view model's limits and registers the view model as listener before load, so
     * load runs with every setting in place.
     */
    internal fun trimFile(path: String) {
        requireView().findViewById<VideoTrimmerView>(ViewIds.videoTrimmerView)!!
            .setSourceFile(File(path))
            .setMaxDuration(requireViewModel().maxDuration)
            .setMinDuration(requireViewModel().minDuration)
            .setThumbnailCount(requireViewModel().thumbnailCount)
            .setHorizontalPadding(requireViewModel().horizontalPadding)
            .setListener(requireViewModel())
            .load()
    }
}
