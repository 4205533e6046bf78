/*
 * Keeps the state of a video trimming page. loadMedia keeps the first media info it gets,
 * publishes its first path and clip range as a Start playback command, and restores any draft.
 * Range drags overwrite clipStart and clipEnd and republish playback; finished playback publishes
 * a pause. A back press chooses between finishing at once, a logged-out warning, an update prompt
 * and a save prompt. The matching dialog result then saves or deletes the draft through the
 * repository and posts a one-shot finish event.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.R
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.mvvm.common.media.MediaCommand
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.media.PauseCommand
import com.zalvenix.bermi.mvvm.common.media.Start
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.common.views.videotrimmer.VideoTrimmerView
import com.zalvenix.bermi.mvvm.model.IRepository

class VideoTrimmerViewModel(
	repository: IRepository,
	resource: ResourceProvider,
	tracker: EventTracker,
	schedulerProvider: SchedulerProvider
) : BasePageViewModel(repository, resource, tracker, schedulerProvider), VideoTrimmerView.TrimmerListener {
	
	/**
	 * Seconds; every comparison with millisecond bounds multiplies it by 1000, giving 30,000 ms.
	 */
	val maxDuration = 30
	val minDuration = 3
	val thumbnailCount = 8
	val horizontalPadding = resource.getDimension2(R.dimen.dp_2)
	
	private val videoPathMutable = MutableLiveData<String>()
	private val trimmedVideoMutable = MutableLiveData<MediaCommand>()
	private val mediaInfoLiveDataMutable = MutableLiveData<Event<MediaInfo>>()
	private val finishEventMutable = MutableLiveData<Event<Any>>()
	private val draftLiveDataMutable = MutableLiveData<TrimmerDraft>()
	private val unsaveWarningMutable = MutableLiveData<Event<String>>()
	private val saveDraftPromptMutable = MutableLiveData<Event<String>>()
	private val updateDraftPromptMutable = MutableLiveData<Event<String>>()
	
	/**
	 * Set only by the first loadMedia call with non-null info, so later calls reuse the edited
	 * range.
	 */
	private var mediaInfo: MediaInfo? = null
	/**
	 * True only when restoreDraft finds a TrimmerDraft in both sources. It selects the update
	 * prompt and enables the draftSame check.
	 */
	private var draftChanged: Boolean = false
	var isFinished: Boolean = false
	
	val mediaInfoLiveData: LiveData<Event<MediaInfo>>
		get() = mediaInfoLiveDataMutable
	
	val trimmedVideo: LiveData<MediaCommand>
		get() = trimmedVideoMutable
	
	val unsaveWarning: LiveData<Event<String>>
		get() = unsaveWarningMutable
	
	val saveDraftPrompt: LiveData<Event<String>>
		get() = saveDraftPromptMutable
	
	val updateDraftPrompt: LiveData<Event<String>>
		get() = updateDraftPromptMutable
	
	val draftLiveData: LiveData<TrimmerDraft>
		get() = draftLiveDataMutable
	
	val finishEvent: LiveData<Event<Any>>
		get() = finishEventMutable
	
	val videoPath: LiveData<String>
		get() = videoPathMutable
	
	fun loadMedia(mediaInfo: MediaInfo?) {
		if (this.mediaInfo == null) this.mediaInfo = mediaInfo
		this.mediaInfo?.apply {
			// paths[0] throws on an empty list, while postRange uses firstOrNull and posts
			// nothing.
			val path = paths[0]
			videoPathMutable.postOrSetValue(path)
			val range = computeRange(path, clipStart, clipEnd)
			postRange(range[0], range[1])
			// Inside apply, draft is the kept info's draft and mediaInfo is the argument. On the
			// first call both are the same object, so a stored TrimmerDraft sets draftChanged.
			restoreDraft(draft, mediaInfo?.draft)
		}
	}
	
	private fun computeRange(path: String, clipStart: Long, clipEnd: Long): LongArray {
		// A negative start becomes 0 and a non-positive end becomes maxDuration, so -1..0 turns
		// into 0..30,000 ms. These values are written back, and isUnchanged compares against them;
		// the preview range itself ends at the video's end when that comes first.
		val start = clipStart.takeIf { it >= 0 } ?: 0L
		val end = clipEnd.takeIf { it > 0 } ?: (maxDuration * 1000L)
		mediaInfo?.apply {
			this.clipStart = start
			this.clipEnd = end
		}
		return longArrayOf(start, clipEnd).apply {
			// For a 12,000 ms video with clipEnd 0, the preview covers 0..12,000 while the stored
			// clipEnd becomes 30,000.
			if (this[1] <= 0) this[1] = minOf(resource.getVideoDurationMs(path), maxDuration * 1000L)
		}
	}
	
	// A draft passed in from the caller marks this session as editing an existing draft.
	private fun restoreDraft(fromInfo: VideoDraft?, fromArgs: VideoDraft?) {
		if (fromInfo is TrimmerDraft) {
			draftLiveDataMutable.postOrSetValue(fromInfo)
			if (fromArgs is TrimmerDraft) {
				draftChanged = true
				mediaInfo?.draft = fromArgs
				// Republishes the media info with this draft through mediaInfoLiveData.
				updateDraft(fromInfo)
			}
		}
	}
	
	override fun onRangeDragStarted(startMillis: Long, endMillis: Long) {}
	
	/**
	 * Stores the dragged bounds so isUnchanged compares the new range, then restarts the preview
	 * on it.
	 */
	override fun onRangeChanged(startMillis: Long, endMillis: Long) {
		mediaInfo?.apply {
			clipStart = startMillis
			clipEnd = endMillis
		}
		postRange(startMillis, endMillis)
	}
	
	override fun onPlaybackCompleted() {
		resetPreview()
	}
	
	fun onBackPressed() {
		// The unchanged check runs first, so an untouched page closes without a dialog even for
		// logged-out users. Logged-out users only get the unsave warning.
		when {
			isUnchanged() -> notifyFinish()
			!UserSession.getInstance().isLoggedIn -> postResult(unsaveWarningMutable, resource.getString(R.string.video_trimmer_confirm_unsave))
			draftChanged -> postResult(updateDraftPromptMutable, resource.getString(R.string.video_trimmer_confirm_update_draft))
			else -> postResult(saveDraftPromptMutable, resource.getString(R.string.video_trimmer_confirm_save_draft))
		}
	}
	
	fun onExitConfirmed() {
		notifyFinish()
	}
	
	fun onSaveAndExit(draft: TrimmerDraft?) {
		saveDraft(draft)
		notifyFinish()
	}
	
	/**
	 * Same steps as onSaveAndExit; only the prompt that leads here differs.
	 */
	fun onUpdateAndExit(draft: TrimmerDraft?) {
		saveDraft(draft)
		notifyFinish()
	}
	
	fun updateDraft(draft: TrimmerDraft?) {
		mediaInfo?.let {
			it.draft = draft
			postResult(mediaInfoLiveDataMutable, it)
		}
	}
	
	/**
	 * Deletes the given draft, skipping null, then finishes.
	 */
	fun onDraftSelected(draft: TrimmerDraft?) {
		deleteDraft(draft)
		notifyFinish()
	}
	
	private fun notifyFinish() {
		// Set before the event is posted, so observers reacting to it already see true.
		isFinished = true
		postResult(finishEventMutable, Any())
	}
	
	private fun saveDraft(draft: TrimmerDraft?) {
		// subscribe() is called without waiting, so the finish event follows at once, before the
		// save has completed.
		draft?.let { repository.saveVideoDraft(it).subscribe() }
	}
	
	private fun deleteDraft(draft: TrimmerDraft?) {
		draft?.let { repository.deleteVideoDraft(it).subscribe() }
	}
	
	// Nothing to save when the edited draft keeps its range or the default full range is selected.
	private fun isUnchanged(): Boolean {
		// With no media info this returns false, so a back press always shows a prompt. After
		// loading -1..0, the range is 0..30,000, so back finishes immediately.
		return mediaInfo?.let { info ->
			val draftSame = draftChanged && info.draft is TrimmerDraft &&
				(info.draft as TrimmerDraft).rawStartMillis == info.clipStart &&
				(info.draft as TrimmerDraft).rawEndMillis == info.clipEnd
			val fullRange = info.clipStart == 0L && info.clipEnd == (maxDuration * 1000L)
			draftSame || fullRange
		} ?: false
	}
	
	private fun postRange(startMillis: Long, endMillis: Long) {
		mediaInfo?.paths?.firstOrNull()?.let {
			// Bounds are multiplied by 1000, so 3,000..30,000 becomes 3,000,000..30,000,000.
			trimmedVideoMutable.postOrSetValue(Start(listOf(it), startMillis * 1000L, endMillis * 1000L))
		}
	}
	
	private fun resetPreview() {
		// Sent when playback completes; the range stays unchanged until the next drag or load.
		trimmedVideoMutable.postOrSetValue(PauseCommand)
	}
}
