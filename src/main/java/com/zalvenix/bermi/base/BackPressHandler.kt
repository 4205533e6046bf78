/*
 * Lets a component consume a back press; true means handled.
 */
package com.zalvenix.bermi.base

interface BackPressHandler {
    fun onBackPressed() : Boolean
}
