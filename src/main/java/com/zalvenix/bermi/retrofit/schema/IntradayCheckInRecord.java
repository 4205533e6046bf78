/*
 * Carries the server's intraday check-in record: the number of check-ins done (the "count" key,
 * held as step), the next reward, and the next check-in time, which it converts to epoch
 * milliseconds with fallbacks.
 */
package com.zalvenix.bermi.retrofit.schema;

import android.text.TextUtils;

import com.zalvenix.bermi.common.util.CommonUtils;
import com.google.gson.annotations.SerializedName;

public class IntradayCheckInRecord {
    @SerializedName(value = "next_check_in_reward")
    private int nextCheckInReward;
    @SerializedName(value = "next_check_in_time")
    private String nextCheckInTime;
    @SerializedName(value = "count")
    private int step;
    @SerializedName(value = "utc_time")
    private String utcTime;

    public int getNextCheckInReward() {
        return this.nextCheckInReward;
    }

    public String getNextCheckInTime() {
        return this.nextCheckInTime;
    }

    /**
     * Returns 0 when no time was sent. When the string parses to zero or less, it falls back to
     * tomorrow's midnight so callers still get a time in the future.
     */
    public long getNextCheckInTimeInMillis() {
        if (TextUtils.isEmpty(this.nextCheckInTime)) {
            return 0;
        }
        long nextCheckInTimeMillis = CommonUtils.parseDefaultDate(this.nextCheckInTime);
        return nextCheckInTimeMillis <= 0 ? CommonUtils.getTomorrowMidnight().getTime() : nextCheckInTimeMillis;
    }

    public int getStep() {
        return this.step;
    }

    public String getUtcTime() {
        return this.utcTime;
    }

    public void setNextCheckInReward(int nextCheckInReward) {
        this.nextCheckInReward = nextCheckInReward;
    }

    public void setNextCheckInTime(String nextCheckInTime) {
        this.nextCheckInTime = nextCheckInTime;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }
}
