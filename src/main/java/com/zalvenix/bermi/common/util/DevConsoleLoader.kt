package com.zalvenix.bermi.common.util

import android.content.Context

object DevConsoleLoader {
    /**
     * Looks up the dev console implementation with reflection; returns null when it is not available.
     */
    @JvmStatic
    fun createDevConsole(context: Context): DevConsole? {
        var instance: DevConsole?
        try {
            // Loaded by name so the class need not exist in every build. The application context
            // avoids holding an activity. A missing class, or one that is not a DevConsole, gives
            // null.
            instance = (Class.forName("com.zalvenix.bermi.dev.DevConsoleController")
                .getConstructor(Context::class.java)
                .newInstance(context.applicationContext)) as? DevConsole

        } catch (ignored: Exception) {
            ignored.printStackTrace()
            instance = null
        }

        return instance
    }
}
