/*
 * Drives a segmented video capture screen. It runs a recording clock in 50 ms steps, capped at
 * 15000 ms, and splits that time into draft segments whenever a capture ends. Screen state is
 * exposed to the view through LiveData fields. openCamera must run first: it sets the lateinit
 * draft, loads any saved segments and obtains permissions, and most actions are ignored until
 * permissionsGranted is set. Capture-button callbacks move recordingState between the four RECORD_
 * codes, and the view reports capture start, end and errors back. Most transitions are followed by
 * updateControls and refreshState, which recompute the derived flags.
 */
package com.zalvenix.bermi.mvvm.pages.video.capture

import android.Manifest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.UserSession as UserHelper
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget
import com.zalvenix.bermi.common.state.DeepLinkHolder
import com.zalvenix.bermi.common.view.MainTabLayout
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.camera.Camera2Impl
import com.zalvenix.bermi.camera.CameraController
import com.zalvenix.bermi.camera.VideoCameraController
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.mvvm.common.media.CameraDraft
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.views.CaptureButton
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Implements CaptureButton.CaptureButtonListener, so the button can drive recording directly.
 * Instance state covers one screen session, since initDraft only does its setup once.
 */
class VideoCaptureViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider
) : BasePageViewModel(
    repository,
    resource,
    tracker,
    schedulerProvider
), CaptureButton.CaptureButtonListener {
    /**
     * Only exposed to callers. The timer, finish and limit checks below compare against the
     * literal 15000L, so changing this getter alone does not move the cap.
     */
    val maxRecordingTime: Long
        get() = 15000L
    /**
     * Only exposed to callers. isLongEnough compares against the literal 3000L.
     */
    val minRecordingTime: Long
        get() = 3000L
    /**
     * onPermissionsGranted ignores a grant that reports fewer entries than this array holds.
     */
    val requiredPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    val permissionRequestCode = 100
    /**
     * Set once by initDraft. Since it is lateinit, any member that reads it before a successful
     * openCamera throws.
     */
    private lateinit var cameraDraft: CameraDraft
    /**
     * Recording time, in ms, at the end of the last committed segment. The clock falls back to it
     * when a segment is too short, fails or is deleted.
     */
    private var checkpointTime: Long = 0
    /**
     * True between the first and second call of toggleRecording, while the last segment is marked
     * for deletion.
     */
    private var undoMode = false
    /**
     * Set when openCamera received a saved draft. It makes onCloseRequested show the update-draft
     * prompt instead of the save-draft prompt.
     */
    private var hasExistingDraft = false
    /**
     * Non-null while the 50 ms ticker runs. startRecordingTimer uses null as its guard against
     * starting a second ticker.
     */
    private var recordingTimer: Disposable? = null
    /**
     * Holds one of the RECORD_ codes and starts at RECORD_NONE, the only state in which
     * onRecordingEnded starts a new capture.
     */
    private var recordingState = RECORD_NONE
    /**
     * Set by onLongPress when it arrives before onCaptureStarted. It makes the capture stop as
     * soon as it starts, instead of starting the timer.
     */
    private var resumePending = false
    private var permissionsGranted = false
    /**
     * Front-camera flag kept from openCamera until permissions are granted, where it selects the
     * promo path.
     */
    private var pendingCameraFacing: Boolean = false
    /**
     * Set when the plain CameraController is in use, and it keeps canStop false from then on.
     */
    private var limitReached = false
    private val _recordingTime = MutableLiveData<Long>()
    /**
     * Cumulative end times of committed segments, e.g. [2000, 3500] for segments of 2000 ms and
     * 1500 ms.
     */
    private val _segmentBoundaries = MutableLiveData<List<Long>>()
    private val _cameraFlashMode = MutableLiveData<Boolean>()
    private val _hasSegments = MutableLiveData<Boolean>()
    /**
     * Holds a DONE_ code computed by updateFinishState.
     */
    private val _finishState = MutableLiveData<Int>()
    private val _permissionGrantedEvent = MutableLiveData<Event<Any>>()
    private val _resetEvent = MutableLiveData<Event<Any>>()
    private val _recordingStateEvent = MutableLiveData<Event<Boolean>>()
    private val _captureEnabled = MutableLiveData<Event<Boolean>>()
    /**
     * Holds a RECORD_INDICATOR_ code.
     */
    private val _recordingIndicator = MutableLiveData<Int>()
    private val _flipCameraEvent = MutableLiveData<Event<Any>>()
    private val _draftEmpty = MutableLiveData<Boolean>()
    private val _finishedMedia = MutableLiveData<Event<MediaInfo>>()
    private val _unsavedDialogMessage = MutableLiveData<Event<String>>()
    private val _saveDraftMessage = MutableLiveData<Event<String>>()
    private val _updateDraftMessage = MutableLiveData<Event<String>>()
    private val _exitEvent = MutableLiveData<Event<Any>>()
    private val _controlsVisible = MutableLiveData<Boolean>()
    private val _hintMessage = MutableLiveData<Event<String>>()
    private val _permissionDenied = MutableLiveData<Boolean>()
    private val _zoomRatio = MutableLiveData<Float>()
    /**
     * Zoom factor during a pinch. _zoomRatio only receives the final value, once the gesture ends.
     */
    private val _pendingZoomRatio = MutableLiveData<Float>()
    private val _canStop = MutableLiveData<Boolean>()
    private val _showPromoEvent = MutableLiveData<Event<Any>>()

    /**
     * Starts the clock at zero with no boundaries. loadDraftSegments replaces both when a draft is
     * opened.
     */
    init {
        _recordingTime.value = 0L
        _segmentBoundaries.value = emptyList()
    }

    /**
     * Picks one outcome, in this order. An empty draft is deleted and the screen exits at once. A
     * logged-out user gets the unsaved warning, a reopened draft asks to update, and otherwise it
     * asks to save. None of the three prompts changes state, so exiting after them needs another
     * call such as discardDraftAndExit or saveDraftAndOpenProfile.
     */
    fun onCloseRequested() {
        tracker.trackClickCloseCamera()
        if (cameraDraft.isEmpty()) {
            deleteDraft()
            postResult(_exitEvent, Any())
            return
        }
        if (!UserHelper.getInstance().isLoggedIn) {
            postResult(_unsavedDialogMessage, resource.getString(R.string.video_capture_confirm_unsave))
            return
        }
        if (hasExistingDraft) {
            postResult(_updateDraftMessage, resource.getString(R.string.video_capture_confirm_update_draft))
            return
        }
        postResult(_saveDraftMessage, resource.getString(R.string.video_capture_confirm_save_draft))
    }

    fun onExitRequested() {
        postResult(_exitEvent, Any())
    }

    /**
     * Posts the exit right after starting the delete. The delete result is neither awaited nor
     * observed.
     */
    fun discardDraftAndExit() {
        deleteDraft()
        postResult(_exitEvent, Any())
    }

    /**
     * Starts the save without waiting, posts the exit, then sends a profile deep link.
     * saveAndOpenProfile runs the same three steps.
     */
    fun saveDraftAndOpenProfile() {
        saveDraft()
        postResult(_exitEvent, Any())
        openProfileDeepLink()
    }

    /**
     * A press too short to record only shows the hint to hold the button.
     */
    override fun onShortPress() {
        postResult(_hintMessage, resource.getString(R.string.video_capture_long_press_to_capture))
    }

    fun saveAndOpenProfile() {
        saveDraft()
        postResult(_exitEvent, Any())
        openProfileDeepLink()
    }

    /**
     * Two-step undo of the last segment. The first call marks it with the DELETE indicator, the
     * second removes it and rewinds the clock, and undoMode flips after each call. Does nothing
     * while the draft is empty.
     */
    fun toggleRecording() {
        if (cameraDraft.isEmpty()) {
            return
        }
        if (undoMode) {
            pauseRecording()
        } else {
            startRecording()
        }
        undoMode = !undoMode
    }

    /**
     * Starts a capture only from RECORD_NONE, with permissions held and less than 15000 ms
     * recorded. A pending undo is cancelled first, so the marked segment is kept. After posting
     * true on recordingStateEvent, the state stays RECORD_CAPTURING until onCaptureStarted moves
     * it on.
     */
    override fun onRecordingEnded() {
        if (!permissionsGranted) {
            return
        }
        if (recordingState != RECORD_NONE) {
            return
        }
        if (isRecordingLimitReached()) {
            return
        }
        if (undoMode) {
            undoMode = false
            _recordingIndicator.postOrSetValue(RECORD_INDICATOR_HIDE)
        }
        tracker.trackPressToRecordVideo()
        recordingState = RECORD_CAPTURING
        updateControls()
        refreshState()
        postResult(_recordingStateEvent, true)
    }

    fun toggleFlash() {
        if (!permissionsGranted) {
            return
        }
        // A null value counts as off, so the first call turns the flash on.
        val current = _cameraFlashMode.value ?: false
        if (current) {
            tracker.trackClickFlashOff()
        } else {
            tracker.trackClickFlashOn()
        }
        _cameraFlashMode.postOrSetValue(!current)
    }

    /**
     * Tracks the event and emits the finished media only if at least 3000 ms are recorded; below
     * that nothing more happens.
     */
    fun switchCamera() {
        if (!permissionsGranted) {
            return
        }
        tracker.trackGotoPostVideo()
        finishIfLongEnough()
    }

    /**
     * Moves to RECORD_PAUSED, the state in which the clock runs and zoom is accepted. If a long
     * press already came during RECORD_CAPTURING, it posts false at once instead of starting the
     * timer.
     */
    fun onCaptureStarted() {
        recordingState = RECORD_PAUSED
        if (resumePending) {
            resumePending = false
            postResult(_recordingStateEvent, false)
            return
        }
        startRecordingTimer()
    }

    /**
     * Ends a capture. It stops the clock, commits the segment or rolls back one under 1000 ms, and
     * recomputes the flags. If the clock reached 15000 ms, it then finishes automatically.
     */
    fun onCaptureEnded() {
        recordingState = RECORD_NONE
        stopRecordingTimer()
        commitElapsedTime()
        refreshState()
        if ((_recordingTime.value ?: 0L) >= 15000L) {
            finishIfLongEnough()
        }
    }

    fun resetRecording() {
        postResult(_resetEvent, Any())
    }

    /**
     * Re-posts the grant event only after a grant has been recorded.
     */
    fun notifyCameraReady() {
        if (permissionsGranted) {
            postResult(_permissionGrantedEvent, Any())
        }
    }

    /**
     * Returns early when initDraft fails or has reopened a saved draft, so the camera is not set
     * up in either case. If the permissions are already held, it calls onPermissionsGranted
     * directly with the full array, which passes its size check.
     */
    fun openCamera(preexistingDraft: CameraDraft?, frontCamera: Boolean) {
        if (!initDraft(preexistingDraft)) {
            return
        }
        pendingCameraFacing = frontCamera
        if (resource.hasPermissions(requiredPermissions)) {
            onPermissionsGranted(permissionRequestCode, requiredPermissions)
        } else {
            requestPermissions(permissionRequestCode, *requiredPermissions)
        }
    }

    /**
     * Ignored outside RECORD_PAUSED. Every update goes to the pending ratio, and the applied ratio
     * changes only when inProgress is false; e.g. a pinch ending at 2.0 applies 2.0 once.
     */
    override fun onZoomChanged(factor: Float, inProgress: Boolean) {
        if (recordingState != RECORD_PAUSED) {
            return
        }
        _pendingZoomRatio.postOrSetValue(factor)
        if (!inProgress) {
            _zoomRatio.postOrSetValue(factor)
        }
    }

    /**
     * Only tracks the direction and posts the flip event. pendingCameraFacing is not updated here.
     */
    fun setFrontCamera(front: Boolean) {
        if (!permissionsGranted) {
            return
        }
        if (front) {
            tracker.trackClickFlipToFront()
        } else {
            tracker.trackFlipToBack()
        }
        postResult(_flipCameraEvent, Any())
    }

    /**
     * During RECORD_CAPTURING it only defers the stop to onCaptureStarted. During RECORD_PAUSED it
     * moves to RECORD_RESUMING and posts false, and other states ignore it. The timer also calls
     * this when the clock hits the cap.
     */
    override fun onLongPress() {
        when (recordingState) {
            RECORD_CAPTURING -> {
                resumePending = true
            }

            RECORD_PAUSED -> {
                recordingState = RECORD_RESUMING
                updateControls()
                postResult(_recordingStateEvent, false)
            }
        }
    }

    /**
     * A grant with fewer entries than requiredPermissions is ignored. The flag is set only after
     * the events and flags are posted, and checkUploadPromo runs last.
     */
    override fun onPermissionsGranted(requestCode: Int, permissions: Array<out String>) {
        super.onPermissionsGranted(requestCode, permissions)
        if (permissions.size < requiredPermissions.size) {
            return
        }
        if (requestCode == permissionRequestCode) {
            _permissionDenied.postOrSetValue(false)
            postResult(_permissionGrantedEvent, Any())
            updateControls()
            refreshState()
            permissionsGranted = true
            checkUploadPromo(pendingCameraFacing)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, permissions: Array<out String>) {
        super.onPermissionsDenied(requestCode, permissions)
        if (requestCode == permissionRequestCode) {
            _permissionDenied.postOrSetValue(true)
            permissionsGranted = false
        }
    }

    /**
     * Only the two listed classes have a branch; any other controller type changes nothing.
     */
    fun onCameraTypeSelected(cameraType: Class<out VideoCameraController>) {
        if (cameraType == CameraController::class.java) {
            markLimitReached()
        } else if (cameraType == Camera2Impl::class.java) {
            onSecondaryCameraSelected()
        }
    }

    /**
     * Treated like a denial, and it also forces canStop to false.
     */
    override fun onPermissionsRationale(requestCode: Int, permissions: Array<out String>) {
        super.onPermissionsRationale(requestCode, permissions)
        if (requestCode == permissionRequestCode) {
            _permissionDenied.postOrSetValue(true)
            _canStop.postOrSetValue(false)
            permissionsGranted = false
        }
    }

    /**
     * Returns to RECORD_NONE, clears a deferred stop and refreshes the controls. The clock and
     * segments are left as they are.
     */
    fun onRecordingAborted(e: Throwable) {
        recordingState = RECORD_NONE
        resumePending = false
        updateControls()
    }

    /**
     * Rewinds the clock to the last committed segment, which drops the time of the failed capture,
     * and shows the recording error.
     */
    fun onRecordingError(e: Throwable) {
        recordingState = RECORD_NONE
        stopRecordingTimer()
        _recordingTime.postOrSetValue(checkpointTime)
        postDefaultErrorMessage(resource.getString(R.string.error_message_video_recording))
        updateControls()
        refreshState()
    }

    /**
     * With the front camera the promo is shown directly. Otherwise the repository flag is read on
     * the main thread, and the promo shows only if the flag is false.
     */
    private fun checkUploadPromo(hasFrontCamera: Boolean) {
        if (hasFrontCamera) {
            postResult(_showPromoEvent, Any())
        } else {
            compositeDisposable.add(
                repository.isVideoUploadPromoDisplayed()
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .subscribe {
                        if (!it) {
                            postResult(_showPromoEvent, Any())
                        }
                    }
            )
        }
    }

    /**
     * Starts one 50 ms ticker, unless one already runs or the clock is exactly 15000. The filter
     * stops increments once the clock passes 14950, so the value never goes over the cap; e.g. at
     * 14950 a tick gives 15000 and calls onLongPress to stop the capture.
     */
    private fun startRecordingTimer() {
        if (recordingTimer == null && _recordingTime.value != 15000L) {
            val period = 50L
            recordingTimer = Observable.interval(period, TimeUnit.MILLISECONDS)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .filter {
                    (_recordingTime.value ?: 0L) <= 15000L - period
                }
                .subscribeBy(
                    onNext = {
                        val elapsed = (_recordingTime.value ?: 0L) + period
                        _recordingTime.postOrSetValue(elapsed)
                        if (elapsed >= 15000L) {
                            onLongPress()
                        }
                    }
                )
        }
    }

    /**
     * Clearing the field lets startRecordingTimer create a new ticker. It does nothing when no
     * ticker runs.
     */
    private fun stopRecordingTimer() {
        recordingTimer?.dispose()
        recordingTimer = null
    }

    /**
     * UNAVAILABLE while capturing or when the draft is empty, READY from 3000 ms on, and NOT_READY
     * below that; e.g. 2950 ms gives NOT_READY.
     */
    private fun updateFinishState() {
        _finishState.postOrSetValue(
            if (recordingState == RECORD_CAPTURING || cameraDraft.isEmpty()) {
                DONE_UNAVAILABLE
            } else if (isLongEnough()) {
                DONE_READY
            } else {
                DONE_NOT_READY
            }
        )
    }

    /**
     * False during capture; otherwise true when the draft has no segments.
     */
    private fun updateDraftEmpty() {
        _draftEmpty.postOrSetValue(
            if (recordingState == RECORD_CAPTURING) {
                false
            } else {
                !cameraDraft.hasSegments()
            }
        )
    }

    /**
     * In RECORD_CAPTURING and RECORD_PAUSED the capture button is enabled, the other controls are
     * hidden and canStop follows limitReached. In RECORD_RESUMING and RECORD_NONE it is the
     * reverse.
     */
    private fun updateControls() {
        when (recordingState) {
            RECORD_CAPTURING, RECORD_PAUSED -> {
                postResult(_captureEnabled, true)
                _controlsVisible.postOrSetValue(false)
                _canStop.postOrSetValue(!limitReached)
            }

            RECORD_RESUMING, RECORD_NONE -> {
                postResult(_captureEnabled, false)
                _controlsVisible.postOrSetValue(true)
                _canStop.postOrSetValue(false)
            }
        }
    }

    /**
     * RECORD_PAUSED leaves hasSegments unchanged. The finish state and the draft-empty flag are
     * recomputed in every state.
     */
    private fun refreshState() {
        when (recordingState) {
            RECORD_CAPTURING -> {
                _hasSegments.postOrSetValue(false)
            }

            RECORD_RESUMING, RECORD_NONE -> {
                _hasSegments.postOrSetValue(cameraDraft.hasSegments())
            }
        }
        updateFinishState()
        updateDraftEmpty()
    }

    /**
     * A null clock means there is nothing to commit. Example: checkpoint 4000 and clock 6500 add a
     * 2500 ms segment, move the checkpoint to 6500 and append 6500 to the boundaries. A clock of
     * 4600 instead snaps back to 4000.
     */
    private fun commitElapsedTime() {
        val elapsed = _recordingTime.value ?: return
        val delta = elapsed - checkpointTime
        // Segments shorter than a second are dropped
        if (delta < 1000L) {
            _recordingTime.postOrSetValue(checkpointTime)
            return
        }
        cameraDraft.addSegment(delta)
        checkpointTime = elapsed
        appendItem(_segmentBoundaries, elapsed)
    }

    /**
     * First step of the undo. It only tracks the event and shows the delete indicator; nothing is
     * removed yet.
     */
    private fun startRecording() {
        tracker.trackDeleteLastVideoSegment()
        _recordingIndicator.postOrSetValue(RECORD_INDICATOR_DELETE)
    }

    private fun deleteDraft() {
        repository.deleteVideoDraft(cameraDraft).subscribe()
    }

    /**
     * Second step of the undo. It hides the indicator, removes the last segment and refreshes the
     * derived flags.
     */
    private fun pauseRecording() {
        tracker.trackConfirmDeleteLastVideoSegment()
        _recordingIndicator.postOrSetValue(RECORD_INDICATOR_HIDE)
        discardLastSegment()
        refreshState()
    }

    private fun finishIfLongEnough() {
        if (!isLongEnough()) {
            return
        }
        emitFinishedMedia()
    }

    /**
     * Builds from the draft's current segments without checking length. Callers that need the 3000
     * ms minimum go through finishIfLongEnough.
     */
    private fun emitFinishedMedia() {
        val media = buildMediaInfo()
        postResult(_finishedMedia, media)
    }

    /**
     * The profile deep link is sent as a DeepLinkHolder on the default EventBus, not through
     * LiveData.
     */
    private fun openProfileDeepLink() {
        val deepLink = DeepLinkTarget.Builder.create()
            .setTab(MainTabLayout.TabType.PROFILE)
            .setActivity(WelcomeActivity::class.java)
            .build()
        EventBus.getDefault().post(DeepLinkHolder(deepLink))
    }

    /**
     * Passes the draft's segment paths, its root directory as a one-item list, and the draft
     * itself.
     */
    private fun buildMediaInfo(): MediaInfo {
        return MediaInfo(
            0,
            cameraDraft.getSegmentPaths(),
            "camera",
            "",
            "",
            true,
            false,
            false,
            listOf(cameraDraft.rootDirPath),
            cameraDraft
        )
    }

    private fun markLimitReached() {
        limitReached = true
        _canStop.postOrSetValue(false)
    }

    /**
     * True once the clock reaches 15000 ms, and then onRecordingEnded refuses new captures.
     */
    private fun isRecordingLimitReached(): Boolean {
        return (_recordingTime.value ?: 0L) >= 15000L
    }

    private fun isLongEnough(): Boolean {
        return (_recordingTime.value ?: 0L) >= 3000L
    }

    /**
     * Only the first call does any work; later calls return true without reading the argument. It
     * returns false, and the caller stops, in two cases. When the draft has no root directory, it
     * posts an error and an exit. When a saved draft is passed, that draft is emitted as finished
     * media straight away.
     */
    private fun initDraft(preexistingDraft: CameraDraft?): Boolean {
        if (::cameraDraft.isInitialized) {
            return true
        }
        hasExistingDraft = preexistingDraft != null
        val draft = preexistingDraft ?: CameraDraft.createFromResource(resource)
        if (!draft.hasRootDirPath()) {
            postDefaultErrorMessage(resource.getString(R.string.error_message_storage_not_available))
            postResult(_exitEvent, Any())
            return false
        }
        cameraDraft = draft
        loadDraftSegments(draft)
        if (preexistingDraft != null) {
            emitFinishedMedia()
            return false
        }
        return true
    }

    /**
     * Example: boundaries [2500, 6000], checkpoint 6000 and a last segment of 3500 ms rewind to
     * 2500. max keeps the checkpoint from going below zero. No effect on an empty draft.
     */
    private fun discardLastSegment() {
        if (cameraDraft.hasSegments()) {
            val lastSegment = cameraDraft.videoSegments.last()
            cameraDraft.removeLastSegment()
            checkpointTime = max(0L, checkpointTime - lastSegment.duration)
            _recordingTime.postOrSetValue(checkpointTime)
            removeLastItem(_segmentBoundaries)
        }
    }

    private fun saveDraft() {
        repository.saveVideoDraft(cameraDraft).subscribe()
    }

    /**
     * Keeps a running sum of the durations: [2000, 1500] gives boundaries [2000, 3500], a clock of
     * 3500 and a checkpoint of 3500. With no segments the clock becomes 0 and the checkpoint keeps
     * its value.
     */
    private fun loadDraftSegments(draft: CameraDraft) {
        var total: Long = 0
        val boundaries = arrayListOf<Long>()
        draft.videoSegments.map { it.duration }.forEach { duration ->
            total += duration
            boundaries.add(total)
        }
        _recordingTime.postOrSetValue(total)
        _segmentBoundaries.postOrSetValue(boundaries)
        if (boundaries.isNotEmpty()) {
            checkpointTime = boundaries.last()
        }
    }

    private fun onSecondaryCameraSelected() {
    }

    val exitEvent: LiveData<Event<Any>>
        get() = _exitEvent
    val hasSegments: LiveData<Boolean>
        get() = _hasSegments
    val flipCameraEvent: LiveData<Event<Any>>
        get() = _flipCameraEvent
    val controlsVisible: LiveData<Boolean>
        get() = _controlsVisible
    val finishedMedia: LiveData<Event<MediaInfo>>
        get() = _finishedMedia
    val permissionGrantedEvent: LiveData<Event<Any>>
        get() = _permissionGrantedEvent
    val finishState: LiveData<Int>
        get() = _finishState
    /**
     * Calls getNextDraftFile on every read, and needs the draft set by openCamera first.
     */
    val cameraFile: File
        get() = cameraDraft.getNextDraftFile()
    val permissionDenied: LiveData<Boolean>
        get() = _permissionDenied
    val recordingTime: LiveData<Long>
        get() = _recordingTime
    val unsavedDialogMessage: LiveData<Event<String>>
        get() = _unsavedDialogMessage
    val saveDraftMessage: LiveData<Event<String>>
        get() = _saveDraftMessage
    val updateDraftMessage: LiveData<Event<String>>
        get() = _updateDraftMessage
    val hintMessage: LiveData<Event<String>>
        get() = _hintMessage
    val showPromoEvent: LiveData<Event<Any>>
        get() = _showPromoEvent
    val resetEvent: LiveData<Event<Any>>
        get() = _resetEvent
    val draftEmpty: LiveData<Boolean>
        get() = _draftEmpty
    val recordingStateEvent: LiveData<Event<Boolean>>
        get() = _recordingStateEvent
    val recordingIndicator: LiveData<Int>
        get() = _recordingIndicator
    val zoomRatio: LiveData<Float>
        get() = _zoomRatio
    val pendingZoomRatio: LiveData<Float>
        get() = _pendingZoomRatio
    val canStop: LiveData<Boolean>
        get() = _canStop
    val captureEnabled: LiveData<Event<Boolean>>
        get() = _captureEnabled
    val segmentBoundaries: LiveData<List<Long>>
        get() = _segmentBoundaries
    val flashEnabled: LiveData<Boolean>
        get() = _cameraFlashMode

    /**
     * RECORD_NONE is the initial recording state. The code compares these codes only by equality.
     */
    companion object {
        const val RECORD_NONE = 3
        const val RECORD_CAPTURING = 0
        const val RECORD_PAUSED = 1
        const val RECORD_RESUMING = 2
        const val RECORD_INDICATOR_HIDE = 0
        const val RECORD_INDICATOR_DELETE = 1
        const val DONE_NOT_READY = 0
        const val DONE_READY = 1
        const val DONE_UNAVAILABLE = 2
    }
}
