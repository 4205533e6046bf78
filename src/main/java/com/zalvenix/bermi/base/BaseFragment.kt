/*
 * Fragment base that hosts its own pages in a child container. switchPage replaces the fragment in
 * the container whose id hasBackHandlingChildFragment returns, using the child fragment manager. A
 * back press goes first to the parent class. If it is unhandled there, one entry is popped from
 * the child back stack, and false lets the caller handle the press.
 */
package com.zalvenix.bermi.base

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.zalvenix.bermi.base.model.PageNavigator
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.util.FragmentUtils.replaceFragment

abstract class BaseFragment<P : PermissionRequester,
    A : PermissionRequester,
    V : BasePageViewModel> : BaseNestedPresenterFragment<P, A, V>(), PageNavigator {

  /**
   * Must return the id of a container view inside this fragment's layout, because every switchPage
   * call places pages there.
   */
  @IdRes
  abstract fun hasBackHandlingChildFragment(): Int

  protected fun getInitialFragment(): Fragment? {
    return null
  }

  override fun <F : Fragment> switchPage(page: F, addToBackStack: Boolean, animate: Boolean) {
    replaceFragment(
        childFragmentManager, page, hasBackHandlingChildFragment(), addToBackStack, animate)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    getInitialFragment()?.let { switchPage(it, false) }
  }

  override fun onBackPressed(): Boolean {
    if (super.onBackPressed()) {
      return true
    }
    val childFragmentManager = childFragmentManager
    if (childFragmentManager.backStackEntryCount > 0) {
      childFragmentManager.popBackStack()
      return true
    }
    return false
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

}
