/*
 * Shows a full-screen, undimmed, transparent dialog that promotes video upload. Click listeners
 * are attached once the view is bound. bindViewModel subscribes to the view model's dismiss and
 * web-view events, fills the title and description from the upload challenge state, and then
 * reports the promo as shown. The buttons only forward to the view model, and dismissal and the
 * web-view launch come back here through the observed LiveData.
 */
package com.zalvenix.bermi.mvvm.pages.videoupload.promo

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.collections.setDebouncedClickListener
import com.zalvenix.bermi.base.BaseDialogFragment
import com.zalvenix.bermi.webactivities.WebViewActivity

class VideoUploadPromoFragment : BaseDialogFragment<VideoUploadPromoViewModel>() {

  override fun onViewBound(layout: View) {
    super.onViewBound(layout)
    setUpListeners()
  }

  /**
   * Dismiss runs on every emission of the dismiss LiveData, whether or not its event was already
   * consumed. The web-view event opens a page only the first time its content is read, so a
   * redelivered value does not launch it again.
   */
  private fun setUpObservers() {
    observeLiveData(requireViewModel().getNextPageLoadedMap()) {
      dismiss()
    }

    observeLiveData(requireViewModel().getWebViewEvent()) {
      it.getContentIfNotHandled()?.let { bundle -> launchWebView(bundle) }
    }
  }

  private fun setUpListeners() {
    requireView().findViewById<Button>(ViewIds.learnMoreBtn)!!.setDebouncedClickListener {
      requireViewModel().onLearnMoreClicked()
    }

    requireView().findViewById<Button>(ViewIds.gotItButton)!!.setDebouncedClickListener {
      requireViewModel().onGotItClicked()
    }
  }

  /**
   * A complete challenge, or an unknown status (which the view model reports as complete), shows
   * the plain title. Otherwise the first-video title with an enlarged highlight is shown.
   */
  private fun updateTitle(isComplete: Boolean) {
    if (isComplete) {
      requireView().findViewById<TextView>(ViewIds.titleView)!!.text = getString(R.string.video_upload_promo_title)
    } else {
      bindHighlightedTitle()
    }
  }

  private fun updateDescription(isComplete: Boolean) {
    if (isComplete) {
      requireView().findViewById<TextView>(ViewIds.descriptionView)!!.text = getString(R.string.video_upload_promo_desc)
    } else {
      bindFirstVideoDescription()
    }
  }

  private fun bindFirstVideoDescription() {
    // The bonus text is empty when no challenge status or bonus is available, so the format
    // argument becomes an empty string.
    val descriptionText = getString(R.string.video_upload_promo_desc_first_video, requireViewModel().getBonusText())
    requireView().findViewById<TextView>(ViewIds.descriptionView)!!.text = descriptionText
  }

  private fun bindHighlightedTitle() {
    val titleHighlighted = getString(R.string.video_upload_promo_title_highlight)
    val firstTitle = getString(R.string.video_upload_promo_title_first_video, titleHighlighted)

    // Create Spannable String for changing font size
    val spannableTitle = SpannableString(firstTitle)
    val widthSpan = AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_23))
    // The span covers the first occurrence of the highlight inside the formatted title. For
    // example, a highlight of length 6 found at index 4 gives the range 4 to 10, with the end
    // exclusive.
    val startHighlight = firstTitle.indexOf(titleHighlighted)
    val endHighlight = startHighlight + titleHighlighted.length

    spannableTitle.setSpan(widthSpan, startHighlight, endHighlight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    requireView().findViewById<TextView>(ViewIds.titleView)!!.text = spannableTitle
  }

  private fun launchWebView(webViewBundle: Bundle) {
    val intent = Intent(context, WebViewActivity::class.java)
    intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", webViewBundle)
    startActivity(intent)
  }

  /**
   * Observers are attached before the promo is marked as shown, and the title and description both
   * use a single reading of the challenge state.
   */
  override fun bindViewModel() {
    super.bindViewModel()
    setUpObservers()

    val isComplete = requireViewModel().isFirstUploadChallengeComplete
    updateTitle(isComplete)
    updateDescription(isComplete)

    requireViewModel().onPromoShown()
  }

  /**
   * Sizes the dialog window to the full display width and height. Nothing changes when there is no
   * context or no window.
   */
  override fun applyWindowLayout() {
    context?.resources?.let { resources ->
      dialog?.window?.setLayout(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
    }
  }

  override fun getLayoutId(): Int = R.layout.fragment_video_upload_promo
  override fun createViewModel(): VideoUploadPromoViewModel = obtainViewModel(VideoUploadPromoViewModel::class.java)
  override fun getDimAmount() = 0f
  override fun getBackgroundRes() = android.R.color.transparent

  companion object {
    fun newInstance(arguments: Bundle? = null): VideoUploadPromoFragment {
      val fragment = VideoUploadPromoFragment()
      fragment.arguments = arguments
      return fragment
    }
  }
}
