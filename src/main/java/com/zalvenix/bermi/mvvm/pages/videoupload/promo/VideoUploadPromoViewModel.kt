/*
 * Backs the upload promo dialog by turning its button clicks into one-shot LiveData events plus
 * analytics calls, and by reading challenge state from the repository. Both buttons track a click
 * and post a dismiss event, and learn more also posts a bundle for the guidelines web view.
 */
package com.zalvenix.bermi.mvvm.pages.videoupload.promo

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.R
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.mvvm.model.IRepository

class VideoUploadPromoViewModel(repository: IRepository, resource: ResourceProvider, tracker: EventTracker, schedulerProvider: SchedulerProvider): BasePageViewModel(repository, resource, tracker, schedulerProvider) {
  private val dismissEvent: MutableLiveData<Event<Any>> = MutableLiveData()
  private val webViewEvent: MutableLiveData<Event<Bundle>> = MutableLiveData()

  fun getNextPageLoadedMap(): LiveData<Event<Any>> = dismissEvent
  fun getWebViewEvent(): LiveData<Event<Bundle>> = webViewEvent

  fun onPromoShown() = markPromoDisplayed()

  fun onGotItClicked() {
    tracker.trackVideoUploadPromoGotIt()
    postResult(dismissEvent, Any())
  }

  /**
   * The dismiss event is posted before the web-view bundle. The bundle carries the guidelines URL
   * and the page title under the keys url and TITLE.
   */
  fun onLearnMoreClicked() {
    tracker.trackVideoUploadPromoLearnMore()
    val webViewBundle = Bundle()
    webViewBundle.putString("url", resource.getString(R.string.guidelines_url))
    webViewBundle.putString("TITLE", resource.getString(R.string.webview_title_berm_guideline))
    postResult(dismissEvent, Any())
    postResult(webViewEvent, webViewBundle)
  }

  private fun markPromoDisplayed() {
    repository.markVideoUploadPromoDisplayed().subscribe()
  }

  /**
   * A missing value at any level of the challenge status counts as complete, which selects the
   * plain title and description.
   */
  val isFirstUploadChallengeComplete: Boolean
    get() = repository.currentChallengeStatus?.uploadVideoDisplayObject?.challengeObject?.isComplete ?: true

  fun getBonusText(): String {
    return repository.currentChallengeStatus?.uploadVideoDisplayObject?.challengeObject?.bonus?.toString() ?: ""
  }
}
