/*
 * Parses and formats "yyyy-MM-dd HH:mm:ss" timestamps, taken as UTC, and compares dates against
 * recent windows. getRelativeTime sends text through parseDate, so blank or unparseable input ends
 * as an empty string. A parse failure is also reported to CrashLogger.
 */
package com.zalvenix.bermi.util

import android.content.Context
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.util.CrashLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {
/**
 * Checks if the given date is within the last month
 */
fun isWithinLastMonth(date: Date, timeZone: TimeZone = TimeZone.getTimeZone("UTC")): Boolean {
    val userCal = Calendar.getInstance()
    userCal.time = date

    val monthCal = Calendar.getInstance(timeZone)
    // Calendar.after compares instants, so the zone only decides where the month boundary falls;
    // for example, March 31 minus one month clamps to the end of February.
    monthCal.add(Calendar.MONTH, -1)

    return userCal.after(monthCal)
}

/**
 * Checks if the given date is within the last week
 */
fun isWithinLastWeek(date: Date, timeZone: TimeZone = TimeZone.getTimeZone("UTC")): Boolean {
    val userCal = Calendar.getInstance()
    userCal.time = date

    val weekCal = Calendar.getInstance(timeZone)
    // The seven days are counted in calendar days of the given zone, so across a daylight-saving
    // change the window can differ from 168 hours.
    weekCal.add(Calendar.DAY_OF_MONTH, -7)

    return userCal.after(weekCal)
}

/**
 * Parses a UTC date in the "yyyy-MM-dd HH:mm:ss" format; returns null if blank or unparseable
 */
@JvmStatic
fun parseDate(date: String?): Date? {
    if (date.isNullOrBlank()) return null

    return try {
        // Each call makes a new formatter, because SimpleDateFormat is not thread-safe and must
        // not be shared.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone("UTC")
        val d = format.parse(date)
        d
    } catch (e: ParseException) {
        e.printStackTrace()
        CrashLogger.logException(Exception("Cannot parse createdAt date"))
        null
    }
}

fun formatNow(timeZone: TimeZone = TimeZone.getTimeZone("UTC")): String {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    format.timeZone = timeZone
    return format.format(Date())
}

fun getRelativeTime(uploadedAt: String?, context: Context): String {
    val date = parseDate(uploadedAt)?.time

    if (date != null) {
        val currentDate = Date()
        val diff = currentDate.time - date
        // Each unit is truncated from the one before. For example, 5,400,000 ms gives 90 minutes
        // and 1 hour, so the hour string shows 1. Thirteen days gives weeks = 1, while fourteen
        // days falls to the "more than one week" string. A future date gives negative minutes and
        // takes the minute branch.
        val minutes = (diff / 60000).toInt()
        val hours = minutes / 60
        val days = hours / 24
        val weeks = days / 7

        val time = when {
            minutes < 60 -> context.getString(R.string.timestamp_unit_minute, minutes)
            hours < 24 -> context.getString(R.string.timestamp_unit_hour, hours)
            days < 7 -> context.getString(R.string.timestamp_unit_day, days)
            weeks < 2 -> context.getString(R.string.timestamp_unit_week, weeks)
            else -> context.getString(R.string.timestamp_unit_more_than_one_week)
        }

        return time
    } else {
        return ""
    }
}
}
