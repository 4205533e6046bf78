/*
 * Rows grouped by DateHeaderDecoration; a null date joins no group.
 */
package com.zalvenix.bermi.mvvm.pages.notification

interface DatedItem {
    val date: String?
}
