package com.zalvenix.bermi.mvvm.pages

import com.zalvenix.bermi.base.model.PageNavigator

/**
 * Lets hosted pages show, hide and restyle the activity back button.
 */
interface SingleFragmentView : PageNavigator {

  fun setBackVisible(visible: Boolean)

  fun setBackIcon(res: Int)
}
