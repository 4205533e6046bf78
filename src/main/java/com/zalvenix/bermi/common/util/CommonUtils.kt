/*
 * Stateless helpers shared across the app, exposed to Java as statics through @JvmStatic. The date
 * helpers parse and format DEFAULT_DATE_FORMAT in UTC by default. They build a fresh
 * SimpleDateFormat on every call, so no formatter is shared between threads, and a parse failure
 * is logged through CrashLogger and returned as -1. copyProperties pairs getters on one object
 * with setters on another by the name left after stripping the get, is or set prefix. The store,
 * intent and service helpers wrap Android framework calls, and openAppStore falls back to
 * openWebStoreUri when no app accepts the store URI.
 */
package com.zalvenix.bermi.common.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View

import com.zalvenix.bermi.R
import com.zalvenix.bermi.retrofit.schema.ApiError

import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone

import kotlin.math.abs

object CommonUtils {
    /**
     * Used as parseDate's default pattern and by formatDate, so text written by formatDate can be
     * read back by parseDefaultDate.
     */
    const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

    /**
     * Recomputed from the current default Locale on every read, so a change of default locale
     * shows up at the next access; for example, Locale("iw", "IL") gives he-IL.
     */
    @JvmStatic
    val localeTag: String
        get() = Locale.getDefault().toBcp47Tag()

    @JvmStatic
    fun isEmulator(): Boolean {
        // True when any one check matches. && binds tighter than ||, so the brand and device tests
        // count only when both start with generic.
        return Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
            || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
            || "google_sdk" == Build.PRODUCT
    }

    @JvmStatic
    fun isEmulator(context: Context): Boolean {
        return isEmulator()
    }

    @JvmStatic
    fun urlEncode(value: String?): String {
        // Null maps to an empty string rather than the text null.
        if (value == null) return ""
        try {
            // Uses form encoding, so "a b&c" becomes "a+b%26c". Every JVM must support UTF-8, so
            // the catch below is not expected to run.
            return URLEncoder.encode(value, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            throw IllegalStateException("Should not happened!")
        }
    }

    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean {
        return value == null || value.isEmpty()
    }

    @JvmStatic
    fun extractErrorMessage(apiError: ApiError?): String? {
        // Only errCode -2 yields a message; a null error or any other code gives null.
        return if (apiError != null && apiError.errCode == -2) {
            apiError.errMsg
        } else null
    }

    @JvmStatic
    val tomorrowMidnight: Date
        get() {
            // Adds one calendar day in UTC, then zeros the time fields. At 23:30 UTC this yields
            // the 00:00 UTC thirty minutes ahead; at 00:10 UTC it yields the midnight almost a
            // full day ahead.
            val date = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            date.add(Calendar.DAY_OF_MONTH, 1)
            date[Calendar.HOUR_OF_DAY] = 0
            date[Calendar.MINUTE] = 0
            date[Calendar.SECOND] = 0
            date[Calendar.MILLISECOND] = 0
            return date.time
        }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        val r = context.resources
        // Not rounded: 16dp at density 2.0 gives 32.0f, so callers that need whole pixels must
        // round.
        return dp * r.displayMetrics.density
    }

    /**
     * Open the store page through its web URI.
     */
    @JvmStatic
    fun openWebStoreUri(context: Context) {
        // startActivity is not guarded here, so ActivityNotFoundException reaches the caller,
        // including when openAppStore calls this as its fallback.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(context.getString(R.string.app_store_uri_http))
        context.startActivity(intent)
    }

    @JvmStatic
    fun isWithinOneDay(calendar: Calendar?, another: Calendar?): Boolean {
        // False if either argument is null. The absolute difference makes argument order
        // irrelevant, and two times exactly 24 hours apart count as outside one day.
        return !(calendar == null || another == null) && abs(
            calendar.timeInMillis - another.timeInMillis
        ) < DateUtils.DAY_IN_MILLIS
    }

    @JvmStatic
    fun formatCount(count: Int): String {
        val steps = intArrayOf(1000, 1000000)
        val units = arrayOf("K", "M")
        // Larger steps are tried first, so 2,500,000 becomes 2.5M rather than 2500K. Counts under
        // 1000, including negatives, print as plain integers.
        for (i in steps.indices.reversed()) {
            if (count >= steps[i]) {
                return formatCountUnit(count, steps[i], units[i])
            }
        }
        return count.toString()
    }

    @SuppressLint("DefaultLocale")
    private fun formatCountUnit(count: Int, unit: Int, unitName: String): String {
        val integerValue = count / unit
        // Keeps one truncated decimal digit. For 1,999 with unit 1000, 999 / 100 = 9 gives 1.9K;
        // for 1,050, 50 / 100 = 0 drops the fraction and gives 1K.
        val position = count % unit / (unit / 10)
        return if (position == 0) {
            "$integerValue$unitName"
        } else String.format("%d.%d%s", integerValue, position, unitName)
    }

    @JvmStatic
    fun openAppStore(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(context.getString(R.string.app_store_uri))
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The failure is reported without crashing, and the web URI is tried instead.
            CrashLogger.logException(IllegalStateException("Play store not installed!"))
            openWebStoreUri(context)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun parseDate(time: String, timeZone: TimeZone = TimeZone.getTimeZone("UTC"),
        pattern: String = DEFAULT_DATE_FORMAT): Long {
        val arrivalDateTime: Date
        // Locale.US keeps parsing of digits and month names the same whatever the device locale.
        val utcFormat = SimpleDateFormat(pattern, Locale.US)
        utcFormat.timeZone = timeZone
        try {
            arrivalDateTime = utcFormat.parse(time)
        } catch (e: ParseException) {
            CrashLogger.logException(e)
            // Returns -1 to signal a parse failure; the exception is logged, not rethrown.
            return -1
        }

        return arrivalDateTime.time
    }

    /** parseDate with the default pattern, in UTC. */
    @JvmStatic
    fun parseDefaultDate(time: String): Long = parseDate(time)

    @JvmStatic
    fun formatDate(date: Date?): String {
        // Null gives an empty string; any other date is rendered in UTC.
        if (date == null) return ""
        val utcFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.US)
        utcFormat.timeZone = TimeZone.getTimeZone("UTC")
        return utcFormat.format(date)
    }

    /**
     * @return This Locale as an IETF BCP 47 language tag, normalized.
     */
    private fun Locale.toBcp47Tag(): String {
        var language: String
        var region: String
        var variant: String

        val originalLanguage = this.language
        val originalRegion = this.country
        val originalVariant = this.variant
        // Norwegian Nynorsk is mapped to its own language code.
        if ("no" == originalLanguage && "NO" == originalRegion && "NY" == originalVariant) {
            language = "nn"
            region = "NO"
            variant = ""
        } else {
            language = originalLanguage
            region = originalRegion
            variant = originalVariant
        }

        // The language must be 2 to 8 letters, or it becomes und; for example, Locale("in", "ID")
        // ends up as id-ID.
        if (language.isNotEmpty() && Regex("\\p{Alpha}{2,8}").matches(language)) {
            // Replace deprecated language codes with their current ones.
            when (language) {
                "iw" -> language = "he"
                "in" -> language = "id"
                "ji" -> language = "yi"
            }
        } else {
            language = "und"
        }

        // region should be three digits or two characters.
        // If not, we just drop it by explicitly specifying the default locale information using
        // empty string.
        if (!Regex("\\p{Alpha}{2}|\\p{Digit}{3}").matches(region)) {
            // For example, 419 and US are kept, while USA is dropped.
            region = ""
        }

        // variant subtags that begin with a letter must be at least 5 characters long.
        // If it is shorter than 5 characters, we drop it.
        if (!Regex("\\p{Alnum}{5,8}|\\p{Digit}\\p{Alnum}{3}").matches(variant)) {
            // For example, POSIX is kept, and 1901 is kept because it starts with a digit, while
            // ABCD is dropped.
            variant = ""
        }

        // Joins the subtags with hyphens and skips empty ones, so a bare und stays just und.
        val sb = StringBuilder(language)
        if (region.isNotEmpty()) {
            sb.append('-').append(region)
        }
        if (variant.isNotEmpty()) {
            sb.append('-').append(variant)
        }
        return sb.toString()
    }

    /**
     * Copy all available properties from fromBean to toBean
     */
    @JvmStatic
    fun copyProperties(fromBean: Any?, toBean: Any?) {
        // Nothing happens if either object is null.
        if (fromBean == null || toBean == null) return
        val setterNames = collectSetters(toBean)
        val cls = fromBean.javaClass
        val methods = cls.methods
        for (m in methods) {
            val methodName = m.name
            // Every public getX or isX, including inherited ones such as getClass, is paired with
            // a setX of the same suffix. A getter that takes parameters fails on invoke and is
            // only logged.
            if (methodName.startsWith("get") || methodName.startsWith("is")) {
                val key = stripAccessorPrefix(methodName)
                if (setterNames.containsKey(key)) {
                    try {
                        val setter = setterNames[key]
                        // Any failure here, such as an argument type mismatch or a setter that
                        // throws, is logged, and copying continues with the next property.
                        setter!!.invoke(toBean, m.invoke(fromBean))
                    } catch (e: Exception) {
                        CrashLogger.logException(e)
                    }
                }
            }
        }
    }

    private fun collectSetters(bean: Any?): Map<String, Method> {
        if (bean == null) return HashMap()

        val result: MutableMap<String, Method> = HashMap()
        val cls = bean.javaClass
        val methods = cls.methods
        for (m in methods) {
            val methodName = m.name
            if (methodName.startsWith("set")) {
                val key = methodName.substring(3)
                // Overloaded setters share one key, so only the one getMethods lists last is kept.
                result[key] = m
            }
        }
        return result
    }

    private fun stripAccessorPrefix(methodName: String?): String {
        if (methodName == null) return ""
        if (methodName.startsWith("get"))
            return methodName.substring(3)
        else if (methodName.startsWith("is")) return methodName.substring(2)
        // copyProperties never reaches this line, because it only calls this method for get or is
        // names.
        return ""
    }

    @JvmStatic
    fun getLanguageCode(context: Context): String {
        // API 24 and later expose a locale list whose first entry is the top preference; older
        // releases expose a single locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0].language
        } else {
            context.resources.configuration.locale.language
        }
    }

    /**
     * Build intent for all packages. this method will building intents for passed in intent.
     * @param excludedPackageNames packages that get no intent
     * @return A copy of intent only to specific package names.
     */
    @JvmStatic
    fun buildIntentsForPackages(context: Context, actionIntent: Intent,
        vararg excludedPackageNames: String): List<Intent> {
        val excluded: MutableSet<String> = HashSet()
        run {
            excluded.addAll(excludedPackageNames)
        }
        val packageManager = context.packageManager
        // Builds one copy per resolved activity, so a package with two matching activities gets
        // two identical intents.
        val activities = packageManager.queryIntentActivities(actionIntent, 0)
        val result: MutableList<Intent> = ArrayList()
        for (ri in activities) {
            val packageName = ri.activityInfo.packageName
            if (!excluded.contains(packageName)) {
                // Only the action, data and extras are carried over; the type, categories, flags
                // and component are not.
                val newIntent = Intent(actionIntent.action)
                newIntent.setPackage(packageName)
                newIntent.data = actionIntent.data
                newIntent.putExtras(actionIntent)
                result.add(newIntent)
            }
        }
        return result
    }

    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<out Service>): Boolean {
        val manager = context.getSystemService(
            Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches on the fully qualified class name. On API 26 and later, getRunningServices
        // returns only the caller's own services.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (TextUtils.equals(service.service.className, serviceClass.name)) {
                return true
            }
        }
        return false
    }

    /**
     * Get the position of a view relative to an anchor view.
     */
    @JvmStatic
    fun getRelativePosition(view: View, anchor: View): IntArray {
        val first = IntArray(2)
        view.getLocationOnScreen(first)
        val second = IntArray(2)
        anchor.getLocationOnScreen(second)
        // Returns the screen-coordinate difference: a view at (100, 300) with its anchor at (40,
        // 200) gives (60, 100).
        return intArrayOf(first[0] - second[0], first[1] - second[1])
    }
}
