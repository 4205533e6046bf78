/*
 * Forwards a click on any view to the view model's back-press handling.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import android.view.View

internal class BackClickListener(private val fragment: VideoTrimmerFragment) : (View?) -> Unit {
	override fun invoke(view: View?) {
		fragment.viewModel.onBackPressed()
	}
}
