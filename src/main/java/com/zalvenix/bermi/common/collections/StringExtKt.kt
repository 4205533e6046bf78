/*
 * Upper-cases with the US locale so the result doesn't depend on the device's default locale.
 */
package com.zalvenix.bermi.common.collections

import java.util.Locale

fun String.toUpperCaseUs(): String {
    return this.toUpperCase(Locale.US)
}
