/*
 * Wraps Crashlytics for exceptions, log lines and user context. logPageFlow logs messages shaped
 * like [yyyy-MM-dd HH:mm:ss][SimpleName] message at VERBOSE under the tag LogPageFlow, taking the
 * UTC time from CommonUtils.formatDate. setCrashlyticsUser attaches the session's user hash, email
 * and name, plus keys for emulator, locale tag and install source.
 */
package com.zalvenix.bermi.common.util

import android.util.Log

import com.zalvenix.bermi.common.UserSession as UserHelper
import com.crashlytics.android.Crashlytics

import java.util.Date

object CrashLogger {
    @JvmStatic
    fun logException(throwable: Throwable) {
        Crashlytics.logException(throwable)
    }

    @JvmStatic
    fun logPageFlow(claz: Class<*>, message: String) {
        val invokerClassname = claz.simpleName
        val today = CommonUtils.formatDate(Date())
        val completeMsg = String.format("[%s][%s] %s", today, invokerClassname, message)
        Crashlytics.log(Log.VERBOSE, "LogPageFlow", completeMsg)
    }

    @JvmStatic
    fun log(priority: Int, tag: String, msg: String) {
        Crashlytics.log(priority, tag, msg)
    }

    @JvmStatic
    fun setCrashlyticsUser() {
        val session = UserHelper.getInstance()
        Crashlytics.setUserIdentifier(session.userHash)
        val user = UserHelper.getInstance().user
        Crashlytics.setUserEmail(user.emailName)
        Crashlytics.setUserName(UserHelper.getInstance().user.getUserName())
        Crashlytics.setBool("isEmulator", CommonUtils.isEmulator())
        Crashlytics.setString("Language", CommonUtils.localeTag)
        Crashlytics.setString("InstallSource", AppPreferences.getInstalledSource())
    }
}
