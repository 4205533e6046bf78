package com.zalvenix.bermi.mvvm.pages.search

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.BasePresenterActivity
import com.zalvenix.bermi.util.KeyboardHelper
import com.google.android.material.tabs.TabLayout

/**
 * The search page the Explore search bar opens: a search field over three result tabs (videos,
 * hashtags, users). The tabs' fragments share this activity's SearchViewModel; a search runs in
 * the tab shown, and another tab searches the same text when it is first opened.
 */
class SearchActivity : BasePresenterActivity<SearchViewModel>() {

  override fun getLayoutId(): Int = R.layout.activity_search

  override fun provideViewModel(): SearchViewModel = createViewModel(SearchViewModel::class.java)

  override fun setupViews() {
    val pager = findViewById<ViewPager>(ViewIds.searchPager)
    pager.adapter = SearchPagerAdapter(this, supportFragmentManager)
    pager.addOnPageChangeListener(SearchTabListener(this))
    findViewById<TabLayout>(ViewIds.searchTabs).setupWithViewPager(pager)

    findViewById<EditText>(ViewIds.searchBar).setOnEditorActionListener(SearchActionListener(this))
    findViewById<View>(ViewIds.searchButton).setOnClickListener { search() }
    findViewById<View>(ViewIds.back).setOnClickListener { finish() }
  }

  override fun observeViewModel() {
    super.observeViewModel()
    requireViewModel().resetSearchType()
    observeData(requireViewModel().loading2) {
      findViewById<View>(ViewIds.progressBar).visibility = if (it) View.VISIBLE else View.GONE
    }
  }

  /**
   * Searches the field's text in the tab shown; the other tabs' results are cleared.
   */
  fun search() {
    val field = findViewById<EditText>(ViewIds.searchBar)
    KeyboardHelper.hide(this, field)
    requireViewModel().search(field.text.toString().trim(), true)
  }

  fun onTabSelected(position: Int) {
    requireViewModel().selectSearchType(position)
  }
}

internal class SearchTabListener(private val activity: SearchActivity) : ViewPager.SimpleOnPageChangeListener() {
  override fun onPageSelected(position: Int) {
    activity.onTabSelected(position)
  }
}

internal class SearchActionListener(private val activity: SearchActivity) : TextView.OnEditorActionListener {
  override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
    if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
      activity.search()
      return true
    }
    return false
  }
}
