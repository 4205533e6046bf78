/*
 * Wraps the two check-in rewards that come back after a check-in. Its getters build and store an
 * empty result when the server omitted one, so callers never see null.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

public class CheckInResult {

    @SerializedName("daily_check_in_reward")
    private DailyCheckInResult dailyCheckInResult;
    @SerializedName("intraday_check_in_reward")
    private IntradayCheckInResult intradayCheckInResult;

    public DailyCheckInResult getDailyCheckInResult() {
        if (dailyCheckInResult == null)
            dailyCheckInResult = new DailyCheckInResult();
        return dailyCheckInResult;
    }

    public IntradayCheckInResult getIntradayCheckInResult() {
        if (intradayCheckInResult == null)
            intradayCheckInResult = new IntradayCheckInResult();
        return intradayCheckInResult;
    }

    public void setDailyCheckInResult(DailyCheckInResult dailyCheckInResult) {
        this.dailyCheckInResult = dailyCheckInResult;
    }

    public void setIntradayCheckInResult(IntradayCheckInResult intradayCheckInResult) {
        this.intradayCheckInResult = intradayCheckInResult;
    }
}
