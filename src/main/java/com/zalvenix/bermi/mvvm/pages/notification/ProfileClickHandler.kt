/*
 * Click handler that ignores the clicked view and reports the captured profile's userHash through
 * the notification item's listener by calling onVideoClick.
 */
package com.zalvenix.bermi.mvvm.pages.notification

import android.content.Context
import android.view.View
import com.zalvenix.bermi.retrofit.schema.Profile

internal class ProfileClickHandler(private val profile: Profile, private val item: NotificationItem, private val context: Context) : (View)->Unit {

    override fun invoke(view: View) {
        handleClick(view)
    }

    private fun handleClick(view: View){
        item.listener.onVideoClick(profile.userHash)
    }
}
