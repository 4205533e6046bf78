/*
 * Keeps named timers in a static map, creating one EventTimer per event name on first request.
 * Each timer times any number of int ids separately. An id is timed by start, optional
 * pause/resume pairs, then stop, which returns the elapsed milliseconds excluding paused spans, or
 * -1.
 */
package com.zalvenix.bermi.timing;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances of this class keep track of event start & end times and
 * calculates times between starting & ending.
 * Supports timing different units concurrently.
 */

public class EventTimer {
    private static Map<String, EventTimer> instances = new HashMap<>();

    private SparseArray<Long> startTimes = new SparseArray<>();
    private SparseArray<Long> pauseTimes = new SparseArray<>();

    public static synchronized EventTimer getInstance(String eventName) {
        if (instances.get(eventName) == null) {
            instances.put(eventName, new EventTimer());
        }
        return instances.get(eventName);
    }

    private EventTimer() {

    }

    public void pause(int eventId) {
        pauseTimes.put(eventId, System.currentTimeMillis());
    }

    /**
     * Shifts the start forward by the paused span. Example: start at 1000, pause at 4000 and
     * resume at 10000 give elapsed 3000 and a new start of 7000; stop at 12000 then returns 5000.
     */
    public void resume(int eventId) {
        if (pauseTimes.get(eventId) == null) {
            return;
        }

        // Can't resume if not started
        if (startTimes.get(eventId) == null) {
            pauseTimes.delete(eventId);
            return;
        }

        long startTime = startTimes.get(eventId);
        long pauseTime = pauseTimes.get(eventId);

        pauseTimes.delete(eventId);

        long endTime = System.currentTimeMillis();
        long elapsed = Math.max(0, pauseTime - startTime);

        startTimes.put(eventId, endTime - elapsed);
    }

    public void start(int eventId) {
        startTimes.put(eventId, System.currentTimeMillis());
        pauseTimes.delete(eventId);
    }

    public long stop(int eventId) {
        // Closes any open pause first, so a timer stopped while paused reports the time up to its
        // pause.
        resume(eventId);

        long startMillis;
        if (startTimes.get(eventId) == null) {
            startMillis = -1;
        } else {
            startMillis = startTimes.get(eventId);
        }

        if (startMillis == -1) {
            startTimes.delete(eventId);
            return -1;
        }

        long endMillis = System.currentTimeMillis();

        // A span of zero or less, such as a stop in the same millisecond as the start, returns -1.
        // Every path removes the start time, so the id can be timed again.
        if (endMillis <= startMillis) {
            startTimes.delete(eventId);
            return -1;
        }
        startTimes.delete(eventId);

        return endMillis - startMillis;
    }
}
