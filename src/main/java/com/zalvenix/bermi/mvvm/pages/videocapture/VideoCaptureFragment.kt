/*
 * Runs a video recording screen. It places a camera preview in a container view, wires the
 * on-screen controls to a shared view model, and updates the UI from that view model's observable
 * values and one-shot events. bindViewModelObservers registers every observer, sets the progress
 * bar bounds, and, when the device reports a camera, asks the view model to open the camera with
 * any draft and promo flag from the arguments. The view model then calls back into the internal
 * methods: openCamera, releaseCamera, bindCamera, bindCameraEvents, setRecordingControls and
 * updatePermissionPrompt. These share the camera and cameraPreview fields; openCamera always
 * releases the previous pair first.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.EventTracker
import com.zalvenix.bermi.common.view.ConfirmDialog
import com.zalvenix.bermi.common.view.ShadowLayout
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PageNavigator
import com.zalvenix.bermi.common.collections.showChildFragment
import com.zalvenix.bermi.camera.VideoCameraController
import com.zalvenix.bermi.util.CameraUtils
import com.zalvenix.bermi.util.FragmentUtils
import com.zalvenix.bermi.mvvm.common.media.CameraDraft
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.views.CameraTextureView
import com.zalvenix.bermi.mvvm.common.views.CaptureButton
import com.zalvenix.bermi.mvvm.common.views.DeleteTagView
import com.zalvenix.bermi.mvvm.common.views.PermissionDeniedPromptView
import com.zalvenix.bermi.mvvm.common.views.VideoCaptureProgressBar
import com.zalvenix.bermi.mvvm.pages.media.MediaTabsView
import com.zalvenix.bermi.mvvm.pages.videoupload.promo.VideoUploadPromoFragment
import com.zalvenix.bermi.photopicker.PhotoPickerConfirmFragment
import com.zalvenix.bermi.mvvm.pages.video.capture.VideoCaptureViewModel

class VideoCaptureFragment : BasePresenterFragment<MediaTabsView, PageNavigator, VideoCaptureViewModel>() {

    companion object {
        /**
         * Arguments may be null. ARG_SHOW_VIDEO_UPLOAD_PROMO then reads as false, and
         * ARG_VIDEO_DRAFT and ARG_HASHTAG read as null.
         */
        fun newInstance(arguments: Bundle?): VideoCaptureFragment {
            val f = VideoCaptureFragment()
            f.arguments = arguments
            return f
        }
    }

    /**
     * Set only in openCamera when a controller was created, and cleared in releaseCamera.
     */
    private var cameraPreview: CameraTextureView? = null
    /**
     * Null when no controller could be created or after releaseCamera, so every use goes through a
     * null-safe call.
     */
    internal var camera: VideoCameraController? = null
    private var permissionPrompt: PermissionDeniedPromptView? = null

    /**
     * Detaches the texture listener before removing the preview from the container, then releases
     * the controller. A second call finds both fields null and only empties the container again.
     * The fragment's view must exist, or view!! throws.
     */
    internal fun releaseCamera() {

        cameraPreview?.setSurfaceTextureListener(null)
        view!!.findViewById<FrameLayout>(ViewIds.cameraPreviewContainer)!!.removeAllViews()
        cameraPreview = null
        camera?.release()
        camera = null
    }

    internal fun openUploadPromo() {
        showChildFragment(VideoUploadPromoFragment.newInstance())
        // Removing the flag means a later pass through bindViewModelObservers reads false, so the
        // promo is not requested again.
        arguments?.remove("ARG_SHOW_VIDEO_UPLOAD_PROMO")
    }

    /**
     * Records into the view model's cameraFile and reports start and errors through the wrapper
     * objects. It does nothing while camera is null.
     */
    internal fun bindCamera() {
        camera?.startRecording(
            viewModel.cameraFile,
            VideoRecorderStartedReference(viewModel),
            RecorderErrorHandler(this)
        )
    }

    /**
     * Stop success and failure are both reported to the view model. It does nothing while camera
     * is null.
     */
    internal fun bindCameraEvents() {
        camera?.stopRecording(
            VideoRecorderStoppedReference(viewModel),
            VideoRecorderStopFailedReference(viewModel)
        )
    }

    /**
     * Only 0 and 1 are handled; any other value leaves the delete button and progress bar
     * unchanged.
     */
    internal fun setRecordingControls(isStarted: Int) {
        when (isStarted) {
            0 -> {
                view!!.findViewById<DeleteTagView>(ViewIds.deleteButton)!!.setActive(false)
                view!!.findViewById<VideoCaptureProgressBar>(ViewIds.videoCaptureProgressBar)!!
                    .setConfirmingDeletion(false)
            }

            1 -> {
                view!!.findViewById<DeleteTagView>(ViewIds.deleteButton)!!.setActive(true)
                view!!.findViewById<VideoCaptureProgressBar>(ViewIds.videoCaptureProgressBar)!!
                    .setConfirmingDeletion(true)
            }
        }
    }

    // 0: shown but disabled, 1: shown and enabled, 2: hidden
    private fun setNextPageButtonState(finishState: Int) {
        when (finishState) {
            0 -> {
                view!!.findViewById<FrameLayout>(ViewIds.nextPageButtonContainer)!!.visibility =
                    View.VISIBLE
                // An alpha of 0.4 dims the button while isEnabled false blocks clicks.
                view!!.findViewById<FrameLayout>(ViewIds.nextPageButtonContainer)!!.alpha = .4f
                view!!.findViewById<FrameLayout>(ViewIds.nextPageButtonContainer)!!.isEnabled = false
            }
            1 -> {
                view!!.findViewById<FrameLayout>(ViewIds.nextPageButtonContainer)!!.visibility =
                    View.VISIBLE
                view!!.findViewById<FrameLayout>(ViewIds.nextPageButtonContainer)!!.alpha = 1f
                view!!.findViewById<FrameLayout>(ViewIds.nextPageButtonContainer)!!.isEnabled = true
            }
            // State 2 only hides the container and keeps the last alpha and enabled flag; states 0
            // and 1 reset both.
            2 -> view!!.findViewById<FrameLayout>(ViewIds.nextPageButtonContainer)!!.visibility = View.GONE
        }
    }

    /**
     * Logs the display event, then shows a two-button dialog with an empty message body.
     */
    private fun showExitDialog(title: String) {
        EventTracker.trackDisplayCameraExitDialogUnreg(context)
        ConfirmDialog(context!!, "STYLE_PARALLEL_BUTTONS").apply {
            withTitle(title)
            withMessage("")
            withConfirmText(R.string.exit)
            withCancelText(R.string.cancel)
            withListener(RecorderPermissionDialogListener(this@VideoCaptureFragment))
            show()
        }
    }

    private fun showDraftSaveDialog(title: String) {
        EventTracker.trackDisplayCameraExitDialogReg(context)
        // The three buttons are save draft, discard and cancel, and choices go to the listener
        // wrapper.
        ConfirmDialog(context!!, "STYLE_TRIPLE_BUTTON").apply {
            withTitle(title)
            withMessage("")
            withConfirmText(R.string.drafts_save)
            withOptionalText(R.string.discard)
            withCancelText(R.string.cancel)
            withListener(RecorderSettingsDialogListener(this@VideoCaptureFragment))
            show()
        }
    }

    /**
     * Unlike the other two dialogs, this one logs no tracking event before showing.
     */
    private fun showDraftUpdateDialog(title: String) {

        ConfirmDialog(context!!, "STYLE_TRIPLE_BUTTON").apply {
            withTitle(title)
            withMessage("")
            withConfirmText(R.string.drafts_update)
            withOptionalText(R.string.drafts_delete)
            withCancelText(R.string.cancel)
            withListener(RecorderRetryDialogListener(this@VideoCaptureFragment))
            show()
        }
    }

    /**
     * Returns early on devices without a front camera. Otherwise it needs both a controller and a
     * preview, and passes the preview's current size, which is 0 by 0 before the view is laid out.
     */
    internal fun configurePreviewSize() {
        val context = this.context!!
        if (!CameraUtils.hasFrontCamera(context)) {
            return
        }

        camera?.let { camera ->
            cameraPreview?.let { cameraPreview ->
                camera.setPreviewSize(cameraPreview.width, cameraPreview.height)
            }
        }
    }

    /**
     * Always consumes the back press; the view model decides whether to show a dialog or exit.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onCloseRequested()
        return true
    }

    override fun onPause() {
        super.onPause()
        // Pausing clears the recording state in the view model, and onResume tells it the camera
        // can be used again.
        viewModel.resetRecording()
    }

    override fun onResume() {
        super.onResume()
        viewModel.notifyCameraReady()
    }

    internal fun openCamera() {
        // The old controller and preview are torn down before a new one is created, so two
        // controllers are never held at once.
        releaseCamera()
        val context = this.context!!
        // May return null, in which case the container, capture listener and buttons are left
        // untouched.
        val camera = CameraUtils.createCamera(context)
        if (camera != null) {
            val preview = CameraTextureView(context, camera)
            val container = view!!.findViewById<FrameLayout>(ViewIds.cameraPreviewContainer)!!
            container.removeAllViews()
            container.addView(preview)

            this.cameraPreview = preview
            view!!.findViewById<CaptureButton>(ViewIds.captureButton)!!.listener = viewModel
            updateFlipVisibility(camera)
            updateFlashVisibility(camera)
            // The runtime class of the controller is what is passed on.
            viewModel.onCameraTypeSelected(camera.javaClass)
        }
        // Assigned even when null, so a failed open leaves the fragment with no controller.
        this.camera = camera
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()

        observe(viewModel.permissionGrantedEvent, PendingExitObserver(this))
        observe(viewModel.recordingStateEvent, RecordingStateObserver(this))
        observe(viewModel.captureEnabled, CaptureButtonObserver(this))
        observe(viewModel.resetEvent, EventObserver(this))
        observe(viewModel.recordingTime, CaptureTimeObserver(this))
        observe(viewModel.segmentBoundaries, CaptureMarkersObserver(this))
        observe(viewModel.recordingIndicator, ProgressIndexObserver(this))
        observe(viewModel.hasSegments, DeleteButtonVisibilityObserver(this))
        observe(viewModel.flipCameraEvent, TriggerObserver(this))
        // The boolean goes both to the controller's setAudioEnabled and to the flash icon.
        observe(viewModel.flashEnabled, { state ->
            camera?.setAudioEnabled(state)
            updateFlashIcon(state)
        })
        observe(viewModel.finishState, { finishState ->
            setNextPageButtonState(finishState)
        })
        observe(viewModel.draftEmpty, { draftEmpty ->
            presenter?.setTabVisible(draftEmpty)
        })
        observe(viewModel.finishedMedia, { finishedMediaEvent ->
            finishedMediaEvent.getContentIfNotHandled()?.let { finishedMedia ->
                sendCapturedMedia(finishedMedia)
            }
        })
        observe(viewModel.unsavedDialogMessage, { dialogMessage ->
            dialogMessage.getContentIfNotHandled()?.let { message ->
                showExitDialog(message)
            }
        })
        observe(viewModel.saveDraftMessage, { dialogMessage ->
            dialogMessage.getContentIfNotHandled()?.let { message ->
                showDraftSaveDialog(message)
            }
        })
        observe(viewModel.updateDraftMessage, { dialogMessage ->
            dialogMessage.getContentIfNotHandled()?.let { message ->
                showDraftUpdateDialog(message)
            }
        })
        observe(viewModel.exitEvent, { event ->
            event.getContentIfNotHandled()?.let {
                activity?.finish()
            }
        })
        observe(viewModel.controlsVisible, { show ->
            val alpha = if (show) 1f else 0f
            view!!.findViewById<ShadowLayout>(ViewIds.closeButtonContainer)!!.alpha = alpha
            view!!.findViewById<ShadowLayout>(ViewIds.flipButtonContainer)!!.alpha = alpha
            view!!.findViewById<ShadowLayout>(ViewIds.flashButtonContainer)!!.alpha = alpha
        })
        observe(viewModel.hintMessage, { event ->
            event.getContentIfNotHandled()?.let {
                view!!.findViewById<CaptureButton>(ViewIds.captureButton)!!.showTooltip(it)
            }
        })
        observe(viewModel.permissionDenied, SwitchObserver(this))
        observe(viewModel.zoomRatio, ZoomLevelObserver(this))
        observe(viewModel.pendingZoomRatio, ZoomSeekBarObserver(this))
        observe(viewModel.canStop, ZoomSeekBarVisibilityObserver(this))
        observe(viewModel.showPromoEvent, SignalObserver(this))

        // Progress bounds come from the view model before the camera is opened.
        view!!.findViewById<VideoCaptureProgressBar>(ViewIds.videoCaptureProgressBar)!!
            .maxProgress = viewModel.maxRecordingTime
        view!!.findViewById<VideoCaptureProgressBar>(ViewIds.videoCaptureProgressBar)!!
            .minProgress = viewModel.minRecordingTime
        // Without the camera feature the view model is never asked to open the camera.
        if (FragmentUtils.hasSystemFeature2(context!!, PackageManager.FEATURE_CAMERA)) {
            val showPromo = arguments?.getBoolean("ARG_SHOW_VIDEO_UPLOAD_PROMO", false) ?: false
            // Missing arguments give a null draft and showPromo false.
            viewModel.openCamera(
                arguments?.getParcelable<CameraDraft>("ARG_VIDEO_DRAFT"),
                showPromo
            )
        }
    }

    internal fun updatePermissionPrompt(isDenied: Boolean) {
        // The stub can be inflated only once, because it leaves the hierarchy afterwards and a
        // second lookup would fail at !!, so the inflated prompt is kept.
        if (isDenied && permissionPrompt == null) {
            val root = view!!.findViewById<ViewStub>(ViewIds.permissionDeniedStub)!!.inflate()
            val prompt = root as PermissionDeniedPromptView
            prompt.setTitleRes(R.string.video_capture_permission_denied_title)
                .setBodyRes(R.string.video_capture_permission_denied_body)
                .configure(
                    activity!!,
                    viewModel.permissionRequestCode,
                    *viewModel.requiredPermissions
                )
            permissionPrompt = prompt
        }
        // If the prompt was never inflated, a false value changes nothing.
        permissionPrompt?.visibility = if (isDenied) View.VISIBLE else View.GONE
    }

    private fun updateFlashIcon(isOn: Boolean) {
        // Chooses the on or off drawable from the observed flash state.
        val resId = if (isOn) R.drawable.ic_camera_flash_on else R.drawable.ic_camera_flash_off
        view!!.findViewById<ImageView>(ViewIds.flashButton)!!.setImageResource(resId)
    }

    override fun createViewModel(): VideoCaptureViewModel {
        // The view model is obtained with the host activity rather than the fragment.
        return obtainViewModel(VideoCaptureViewModel::class.java, activity!!)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_capture
    }

    /**
     * Each control gets its own listener wrapper holding this fragment; the views are looked up
     * through the fragment's view.
     */
    override fun observeLayout(layout: View) {
        super.observeLayout(layout)

        view!!.findViewById<DeleteTagView>(ViewIds.deleteButton)!!.setOnClickListener(
            ViewModelClickListener(this)
        )
        view!!.findViewById<ShadowLayout>(ViewIds.flipButtonContainer)!!.setOnClickListener(
            RecordToggleClickListener(this)
        )
        view!!.findViewById<ShadowLayout>(ViewIds.flashButtonContainer)!!.setOnClickListener(
            FlashClickListener(this)
        )
        view!!.findViewById<FrameLayout>(ViewIds.nextPageButtonContainer)!!.setOnClickListener(
            SwitchCameraClickListener(this)
        )
        view!!.findViewById<ShadowLayout>(ViewIds.closeButtonContainer)!!.setOnClickListener(
            StopRecordingClickListener(this)
        )
    }

    /**
     * Visibility depends only on whether the device reports a flash, not on the controller passed
     * in.
     */
    private fun updateFlashVisibility(camera: VideoCameraController) {
        val context = this.context!!
        val flashButton = view!!.findViewById<ShadowLayout>(ViewIds.flashButtonContainer)!!
        flashButton.visibility = if (CameraUtils.hasFlash(context)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun sendCapturedMedia(media: MediaInfo) {
        // The confirm page receives the captured media plus the optional ARG_HASHTAG string, which
        // is null when absent.
        val photoFragment = PhotoPickerConfirmFragment.newInstance(
            media,
            arguments?.getString("ARG_HASHTAG")
        )
        val navigator = hostActivity
        // If there is no host activity, nothing is shown.
        navigator?.switchPage(photoFragment)
    }

    /**
     * The flip button is shown only when the device reports a front camera.
     */
    private fun updateFlipVisibility(camera: VideoCameraController) {
        val context = this.context!!
        val flipButton = view!!.findViewById<ShadowLayout>(ViewIds.flipButtonContainer)!!
        flipButton.visibility = if (CameraUtils.hasFrontCamera(context)) View.VISIBLE else View.GONE
    }
}
