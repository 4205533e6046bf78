/*
 * When an announcement's action is clicked, this parses actionDeeplink into a Uri and lets
 * DeepLinkRouter choose a resolver for it. It then resolves the path segments and posts the result
 * as a DeepLinkHolder on the default EventBus.
 */
package com.zalvenix.bermi.mvvm.pages.announcement

import android.net.Uri
import android.view.View
import com.zalvenix.bermi.common.deeplink.DeepLinkRouter
import com.zalvenix.bermi.common.state.DeepLinkHolder
import com.zalvenix.bermi.mvvm.model.schema.Announcement
import org.greenrobot.eventbus.EventBus

class ActionClickListener(private val announcement: Announcement, private val dialog: AnnouncementDialogFragment) :
  View.OnClickListener {

  override fun onClick(v: View?) {
    val link = Uri.parse(announcement.actionDeeplink)
    if(link != null) {
      val resolver = DeepLinkRouter.findResolver(link)
      val result = resolver.resolve(link.pathSegments, link)
      EventBus.getDefault().post(DeepLinkHolder(result))
    }
    // The dialog closes whether or not a link was resolved.
    dialog.dismiss()
  }
}
