/*
 * Finishes the given activity on any click, ignoring which view was clicked.
 */
package com.zalvenix.bermi.mvvm.pages

import android.view.View

class BackClickListener(private val activity: SingleFragmentActivity) : View.OnClickListener {

  override fun onClick(v: View?) {
    activity.finish()
  }
}
