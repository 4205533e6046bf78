/*
 * Holds the server's daily and intraday check-in status and works out when the next check-in is
 * due. nextCheckIn reads the intraday record's last time and step, adds the interval for that
 * step, and falls back to the daily check-in at the next local midnight when the intraday one is
 * finished, missing or would fall after midnight. Both nested statuses are created empty on first
 * access, so the getters never return null.
 */
package com.zalvenix.bermi.retrofit.schema;

import androidx.core.util.Pair;

import com.zalvenix.bermi.common.util.CommonUtils;
import com.google.gson.annotations.SerializedName;

public class CheckInStatus {

    /**
     * Values for the first element of the Pair that nextCheckIn returns.
     */
    public static final int DAILY_CHECK_IN = 0;
    public static final int INTRADAY_CHECK_IN = 1;

    @SerializedName("daily_check_in")
    private DailyCheckInStatus dailyCheckIn;

    @SerializedName("intraday_check_in")
    private IntradayCheckInStatus intradayCheckIn;

    @SerializedName("utc_time_now")
    private String utcNow;

    public DailyCheckInStatus getDailyCheckIn() {
        if (dailyCheckIn == null)
            dailyCheckIn = new DailyCheckInStatus();
        return dailyCheckIn;
    }

    public IntradayCheckInStatus getIntradayCheckIn() {
        if (intradayCheckIn == null)
            intradayCheckIn = new IntradayCheckInStatus();
        return intradayCheckIn;
    }

    public String getUtcNow() {
        return utcNow;
    }

    // Returns the kind of the next check-in and its time in epoch milliseconds.
    public Pair<Integer, Long> nextCheckIn() {
        // Once all intraday check-ins for today are done, or there is no intraday record, only the
        // daily check-in at the next midnight remains.
        long midnightEpoch = CommonUtils.getTomorrowMidnight().getTime();
        if (getIntradayCheckIn().getRecord() == null || getIntradayCheckIn().completeAllCheckInToday())
            return Pair.create(DAILY_CHECK_IN, midnightEpoch);
        // The record's UTC time string becomes epoch milliseconds; the step is used as the index
        // into the list of intervals.
        long lastCheckInEpoch = CommonUtils.parseDefaultDate(getIntradayCheckIn().getRecord().getUtcTime());
        int currentIntradayStep = getIntradayCheckIn().getRecord().getStep();
        // Intervals are in minutes. Example: last check-in at 10:00 with step 2 and intervals[2] =
        // 30 gives 10:30 in ms. The step must be less than the list size, or get throws.
        long intradayNextCheckInAbsolute = lastCheckInEpoch +
                getIntradayCheckIn().getTimeIntervals().get(currentIntradayStep) * 60 * 1000;
        // The comparison is strict, so a next intraday time that lands exactly on midnight gives
        // way to the daily check-in.
        if (intradayNextCheckInAbsolute < midnightEpoch)
            return Pair.create(INTRADAY_CHECK_IN, intradayNextCheckInAbsolute);
        else
            return Pair.create(DAILY_CHECK_IN, midnightEpoch);
    }

    public void setDailyCheckIn(DailyCheckInStatus dailyCheckIn) {
        this.dailyCheckIn = dailyCheckIn;
    }

    public void setIntradayCheckIn(IntradayCheckInStatus intradayCheckIn) {
        this.intradayCheckIn = intradayCheckIn;
    }
}
