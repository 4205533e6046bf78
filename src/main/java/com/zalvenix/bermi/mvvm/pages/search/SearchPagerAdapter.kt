/*
 * Maps each pager position to a SearchType through values()[position], and picks that tab's
 * results fragment and its title from it. The tabs therefore follow the enum's declaration order
 * and number. SearchActivity hands this adapter to both its ViewPager and its TabLayout.
 */
package com.zalvenix.bermi.mvvm.pages.search

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalvenix.bermi.R
import com.zalvenix.bermi.mvvm.pages.search.results.FriendResultsFragment
import com.zalvenix.bermi.mvvm.pages.search.results.HashtagResultsFragment
import com.zalvenix.bermi.mvvm.pages.search.results.VideoResultsFragment

/**
 * The three result tabs of the search page; a position is the SearchType ordinal of its tab.
 */
class SearchPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

  /**
   * The when covers every SearchType, so a new constant will not compile until it has a fragment
   * here and a title below.
   */
  override fun getItem(position: Int): Fragment = when (SearchType.values()[position]) {
    SearchType.VIDEO -> VideoResultsFragment()
    SearchType.HASHTAG -> HashtagResultsFragment()
    SearchType.USER -> FriendResultsFragment()
  }

  override fun getPageTitle(position: Int): CharSequence = when (SearchType.values()[position]) {
    SearchType.VIDEO -> context.getString(R.string.search_tab_videos)
    SearchType.HASHTAG -> context.getString(R.string.search_tab_hashtags)
    SearchType.USER -> context.getString(R.string.search_tab_users)
  }

  override fun getCount(): Int = SearchType.values().size
}
