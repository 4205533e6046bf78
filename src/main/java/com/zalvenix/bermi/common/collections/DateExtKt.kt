/*
 * Formats this date, falling back to an empty string whenever the formatter throws.
 */
package com.zalvenix.bermi.common.collections

import java.text.SimpleDateFormat
import java.util.Date

fun Date.formatSafely(
    formatter: SimpleDateFormat
): String = runCatching {
    formatter.format(this)
}.getOrDefault("")
