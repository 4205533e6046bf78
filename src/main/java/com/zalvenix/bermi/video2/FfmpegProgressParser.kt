package com.zalvenix.bermi.video2

import java.util.regex.Pattern
import kotlin.math.roundToInt

object FfmpegProgressParser {

    /**
     * Process-wide flag. Once a listener sets it, later starts skip loading the FFmpeg binary and convert
     * directly.
     */
    var isEnabled = false
    private val DURATION_PATTERN = Pattern.compile("Duration: (\\d{2}:\\d{2}:\\d{2}.\\d{2})")
    private val TIME_PATTERN = Pattern.compile("time=(\\d{2}:\\d{2}:\\d{2}.\\d{2})")

    /**
     * Returns 0 when the line has no duration, and -1 when the timestamp cannot be parsed.
     */
    fun parseDuration(log: String): Long {
        val matcher = DURATION_PATTERN.matcher(log)
        return if (matcher.find()) {
            val time = matcher.group(1)
            parseTimestamp(time)
        } else {
            0L
        }
    }

    private fun parseTimestamp(time: String?): Long {
        return if (time == null) {
            -1
        } else {
            // Any parse error yields -1, which calculatePercent treats as unknown.
            try {
                // The fraction digits are hundredths of a second. For example, 00:01:02.50 gives
                // 500 + 60000 + 2000 = 62500.
                var result = time.substringAfter(".", "").toLong() * 10
                // Fields map to hours, minutes and seconds by position; any further field is
                // multiplied by 0.
                time.substringBefore(".", "").split(":").withIndex().forEach {
                    val value = it.value.toLong()
                    val multiplier = when (it.index) {
                        0 -> 60 * 60 * 1000L
                        1 -> 60 * 1000L
                        2 -> 1000L
                        else -> 0L
                    }
                    result += value * multiplier
                }
                result
            } catch (e: Throwable) {
                -1L
            }
        }
    }

    fun parseProgress(totalDuration: Long, log: String): Int {
        val matcher = TIME_PATTERN.matcher(log)
        return if (matcher.find()) {
            val timestamp = matcher.group(1)
            calculatePercent(totalDuration, parseTimestamp(timestamp))
        } else {
            -1
        }
    }

    private fun calculatePercent(total: Long, current: Long): Int {
        // For example, total 62500 and current 31250 give 50. A non-positive total or negative
        // current gives -1, and results are capped at 100.
        return if (total <= 0 || current < 0) -1 else minOf((current / total.toFloat() * 100).roundToInt(), 100)
    }

}
