/*
 * Activity that shows one root fragment, placed through the support fragment manager into the
 * container that hasBackHandlingFragment names. The root is added only on a fresh start. After
 * recreation the fragment manager restores the existing fragments, and adding the root again would
 * stack a duplicate.
 */
package com.zalvenix.bermi.base

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.zalvenix.bermi.base.model.PageNavigator
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.util.FragmentUtils.replaceFragment

abstract class SingleFragmentActivity2<V : BasePageViewModel> : BasePresenterActivity<V>(),
                                                                PageNavigator {

  protected abstract fun getRootFragment(): Fragment

  @IdRes
  protected abstract fun hasBackHandlingFragment(): Int

  override fun <F : Fragment> switchPage(page: F, addToBackStack: Boolean, animate: Boolean) {
    replaceFragment(
        supportFragmentManager, page, hasBackHandlingFragment(), addToBackStack, animate)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (savedInstanceState != null) return
    val rootFragment = getRootFragment()
    // The deep-link extras reach the root only if it already has an arguments bundle; otherwise
    // they are dropped.
    getDeepLinkData()?.let {
      rootFragment.arguments?.putAll(it)
    }
    switchPage(rootFragment, false)
  }

}
