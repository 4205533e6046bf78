/*
 * Data event holding a main tab type and a flag that defaults to false.
 */
package com.zalvenix.bermi.common.state

import com.zalvenix.bermi.common.view.MainTabLayout

data class SwitchMainTabEvent(
    val tab: MainTabLayout.TabType,
    val switchEvenIfCurrentTabIsSame: Boolean = false
)
