/*
 * Supplies a three-tab notification pager, mapping each position from 0 to 2 to a title string and
 * to a new list fragment from one of three packages; any other position throws
 * IllegalArgumentException.
 */
package com.zalvenix.bermi.mvvm.pages.notification

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalvenix.bermi.R
import com.zalvenix.bermi.mvvm.pages.notification.first.NotificationListFragment as FirstNotificationListFragment
import com.zalvenix.bermi.mvvm.pages.notification.second.NotificationListFragment as SecondNotificationListFragment
import com.zalvenix.bermi.mvvm.pages.notification.third.NotificationListFragment as ThirdNotificationListFragment

class NotificationPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> context.getString(R.string.notification_tab_all)
        1 -> context.getString(R.string.notification_tab_system)
        2 -> context.getString(R.string.notification_tab_you)
        else -> throw IllegalArgumentException("Page not found: $position")
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
     * newInstance does not run on every page change.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> FirstNotificationListFragment.newInstance()
        1 -> SecondNotificationListFragment.newInstance()
        2 -> ThirdNotificationListFragment.newInstance()
        else -> throw IllegalArgumentException("Page not found: $position")
    }

    /**
     * Must stay equal to the number of branches in getPageTitle and getItem; a larger count would
     * let the pager ask for a position that throws.
     */
    override fun getCount(): Int = 3
}
