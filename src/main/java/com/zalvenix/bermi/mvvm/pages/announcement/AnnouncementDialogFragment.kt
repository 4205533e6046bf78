/*
 * Full-screen dialog that shows one Announcement passed in as a Parcelable argument. newInstance
 * stores it under ANNOUNCEMENT_KEY. initViews reads it back and fills the title, the message, an
 * optional image and an optional action button. initData wires the dismiss button, and onResume
 * stretches the window to the display size.
 */
package com.zalvenix.bermi.mvvm.pages.announcement

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.BaseDialogFragment
import com.zalvenix.bermi.mvvm.model.schema.Announcement
import com.facebook.drawee.view.SimpleDraweeView

class AnnouncementDialogFragment : BaseDialogFragment() {

  private var announcement: Announcement? = null

  companion object {
    @JvmStatic
    fun newInstance(extras: Bundle?, data: Announcement): AnnouncementDialogFragment {
      // With null extras a new bundle carries the announcement. A non-null
      // bundle is modified in place for the caller.
      val args: Bundle = extras ?: Bundle()
      // initViews must read the argument back under this same key.
      args.putParcelable("ANNOUNCEMENT_KEY", data)
      val dialog: AnnouncementDialogFragment = AnnouncementDialogFragment()
      dialog.arguments = args
      dialog.setRoundedBackground(false)
      return dialog
    }
  }

  override fun getLayoutResId(): Int {
    return R.layout.fragment_announcement_dialog
  }

  private fun updateDialogSize() {
    val width =
      resources.displayMetrics.widthPixels // make dialog full the device width
    var height =
      resources.displayMetrics.heightPixels // make dialog full the device height

    // Runs on every resume, sizing the window to the display's full pixel width and height.
    dialog?.window?.setLayout(width, height)
  }

  override fun initViews(view: View) {
    announcement = arguments?.getParcelable("ANNOUNCEMENT_KEY")
    // Without the argument the method stops here, so text, image and action listener stay as the
    // layout defines them.
    val data: Announcement = announcement ?: return

    requireView().findViewById<TextView>(ViewIds.title).text = data.title
    requireView().findViewById<TextView>(ViewIds.subtitle).text = data.message

    // isEmpty is true for both null and "", so an announcement without action text hides the
    // button entirely.
    if (TextUtils.isEmpty(data.actionMessage)) {
      requireView().findViewById<Button>(ViewIds.actionButton).visibility = View.GONE
    } else {
      requireView().findViewById<Button>(ViewIds.actionButton).visibility = View.VISIBLE
      requireView().findViewById<Button>(ViewIds.actionButton).text = data.actionMessage
      requireView().findViewById<Button>(ViewIds.actionButton)
        .setOnClickListener(ActionClickListener(data, this))
    }

    // With no imageUrl the image view keeps its layout default.
    if (!TextUtils.isEmpty(data.imageUrl)) {
      requireView().findViewById<SimpleDraweeView>(ViewIds.imageView).setImageURI(data.imageUrl)
    }
  }

  override fun initData() {
    requireView().findViewById<Button>(ViewIds.dismissButton)
      .setOnClickListener(DismissClickListener(this))
  }

  override fun onResume() {
    super.onResume()
    updateDialogSize()
  }
}
