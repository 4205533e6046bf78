/*
 * Pages reach the hosting screen's ProfileAppBar through this navigator contract.
 */
package com.zalvenix.bermi.mvvm.pages

import com.zalvenix.bermi.base.model.PageNavigator
import com.zalvenix.bermi.profile.ProfileAppBar

interface AppBarView : PageNavigator {

  fun getAppBar(): ProfileAppBar
}
