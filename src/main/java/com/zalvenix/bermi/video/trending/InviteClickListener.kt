/*
 * Handles taps on the following tab's invite button by recording an invite event, then opening
 * AppBarActivity with InviteContactsPage as the page extra. The fragment must be attached, because
 * its context is force-unwrapped.
 */
package com.zalvenix.bermi.video.trending

import android.content.Intent
import android.view.View
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.mvvm.pages.AppBarActivity
import com.zalvenix.bermi.mvvm.pages.contacts.InviteContactsPage

internal class InviteClickListener(private val owner: FollowingFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        RepositoryProvider.of(owner.context!!).trackInviteOnFollowingTab()
        val intent= Intent(owner.context, AppBarActivity::class.java)
        intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", InviteContactsPage::class.java)
        owner.startActivity(intent)
    }

}
