/*
 * One shared instance: start records the current wall-clock time. getElapsedMillis returns the
 * milliseconds since then, or logs an exception and returns -1 if start was never called. Calling
 * start again restarts the measurement.
 */
package com.zalvenix.bermi.timing;

import com.zalvenix.bermi.common.util.CrashLogger;

import java.util.Date;

/**
 * Measures the time elapsed since the session was started.
 */

public class SessionTimer {
    private static final SessionTimer instance = new SessionTimer();

    public static SessionTimer getInstance() {
        return instance;
    }

    private long startTime = -1;

    public long getElapsedMillis() {
        long elapsedMillis = -1;
        if (startTime != -1) {
            elapsedMillis = Math.round(new Date().getTime() - startTime);
        } else {
            CrashLogger.logException(new Exception("Logging session end before session start"));
        }
        return elapsedMillis;
    }

    public void start() {
        startTime = new Date().getTime();
    }
}
