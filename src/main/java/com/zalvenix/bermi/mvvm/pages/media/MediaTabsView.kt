/*
 * Screen contract for paging plus showing or hiding the media tab strip.
 */
package com.zalvenix.bermi.mvvm.pages.media

import com.zalvenix.bermi.base.model.PageNavigator

interface MediaTabsView: PageNavigator {

    fun setTabVisible(isVisible: Boolean)

}
