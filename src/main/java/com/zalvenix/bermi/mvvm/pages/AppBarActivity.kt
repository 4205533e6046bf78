/*
 * Shows one page, chosen by the launching Intent, inside an activity that has a profile app bar.
 * getRootFragment reads the page class from the EXTRA_PAGE extra and builds the matching page
 * through its newInstance. It hands over the Intent's whole extras bundle, so the page sees every
 * launch argument. The other overrides supply the layout and the container id used for back
 * handling. getAppBar lets pages reach the app bar through AppBarView.
 */
package com.zalvenix.bermi.mvvm.pages

import androidx.fragment.app.Fragment
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.SingleFragmentActivity2
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.mvvm.pages.contacts.InviteContactsPage
import com.zalvenix.bermi.mvvm.pages.contacts.SettingsFragment
import com.zalvenix.bermi.mvvm.pages.drafts.PagePresenterFragment
import com.zalvenix.bermi.mvvm.pages.hashtag.HashtagPage
import com.zalvenix.bermi.mvvm.pages.notifications.ContentNotificationFragment
import com.zalvenix.bermi.profile.ProfileAppBar

class AppBarActivity : SingleFragmentActivity2<BasePageViewModel>(), AppBarView {

  override fun getAppBar(): ProfileAppBar {
    return findViewById(ViewIds.appBar)
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_app_bar
  }

  override fun hasBackHandlingFragment(): Int {
    return R.id.childFragmentContainer
  }

  override fun getRootFragment(): Fragment {
    // A missing extra makes this cast throw, since null cannot become a non-null Class.
    val cls = intent?.getSerializableExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE") as Class<Fragment>
    val extras = intent?.extras
    return when {
      // isAssignableFrom matches when the listed page is cls or a subclass of it, so branch order
      // decides overlaps; passing plain Fragment::class.java picks InviteContactsPage.
      cls.isAssignableFrom(InviteContactsPage::class.java) -> InviteContactsPage.newInstance(extras)
      cls.isAssignableFrom(SettingsFragment::class.java) -> SettingsFragment.newInstance(extras)
      cls.isAssignableFrom(HashtagPage::class.java) -> HashtagPage.newInstance(extras)
      cls.isAssignableFrom(PagePresenterFragment::class.java) -> PagePresenterFragment.newInstance(
        extras
      )
      cls.isAssignableFrom(ContentNotificationFragment::class.java) -> ContentNotificationFragment.newInstance(
        extras
      )
      else -> {
        throw IllegalArgumentException("No page found: ${cls.simpleName}")
      }
    }
  }

  companion object
}
