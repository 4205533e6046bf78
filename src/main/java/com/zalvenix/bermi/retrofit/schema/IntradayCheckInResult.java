/*
 * Wraps a check-in API response: a status flag, an optional error and an untyped "data" map. Each
 * getter pulls one key out of that map, checks that the value is numeric or non-empty, and
 * substitutes a default otherwise. Callers therefore get plain ints and millis even when the
 * server leaves a key out.
 */
package com.zalvenix.bermi.retrofit.schema;

import android.text.TextUtils;

import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class IntradayCheckInResult {
    private static final String KEY_AMOUNT = "berm_amount";
    private static final String KEY_INTRADAY_CHECK_IN_TIMES = "number_of_intraday_check_ins";
    private static final String KEY_NEXT_CHECK_IN_REWARD = "next_check_in_reward";
    private static final String KEY_NEXT_CHECK_IN_TIME = "next_check_in_time";
    @SerializedName(value = "error")
    private ApiError error;
    /**
     * Gson fills an Object-typed map with its default types, so numbers arrive as Double and
     * strings as String, which the getters below rely on.
     */
    @SerializedName(value = "data")
    private Map<String, Object> result;
    @SerializedName(value = "status")
    private boolean successful;

    /**
     * A numeric value is truncated by intValue, e.g. 12.0 gives 12; a missing or non-numeric value
     * gives 0.
     */
    public int getAmount() {
        Map<String, Object> result = getResult();
        Object obj = result.get(KEY_AMOUNT);
        return (!result.containsKey(KEY_AMOUNT) || !(obj instanceof Number)) ? 0 : ((Number) obj).intValue();
    }

    public ApiError getError() {
        return this.error;
    }

    public int getIntradayCheckInTimes() {
        Map<String, Object> result = getResult();
        Object obj = result.get(KEY_INTRADAY_CHECK_IN_TIMES);
        return (!result.containsKey(KEY_INTRADAY_CHECK_IN_TIMES) || !(obj instanceof Number)) ? 0 : ((Number) obj).intValue();
    }

    /**
     * Unlike the other numeric getters, a missing or non-numeric reward falls back to the
     * first-day check-in bonus from AppPreferences instead of 0.
     */
    public int getNextCheckInReward() {
        int defaultReward = AppPreferences.getFirstDayCheckinBonus();
        Map<String, Object> result = getResult();
        Object obj = result.get(KEY_NEXT_CHECK_IN_REWARD);
        return (!result.containsKey(KEY_NEXT_CHECK_IN_REWARD) || !(obj instanceof Number)) ? defaultReward : ((Number) obj).intValue();
    }

    public long getNextCheckInTimeInMillis() {
        Map<String, Object> result = getResult();
        // The value is turned into a String with toString before the emptiness check, so any
        // non-null type is accepted here.
        if (result.get(KEY_NEXT_CHECK_IN_TIME) == null || TextUtils.isEmpty(result.get(KEY_NEXT_CHECK_IN_TIME).toString())) {
            // An absent or empty time is logged to the crash logger and reported as 0.
            CrashLogger.logException(new IllegalArgumentException("Empty " + KEY_NEXT_CHECK_IN_TIME + "!"));
            return 0;
        }
        String nextCheckInTime = result.get(KEY_NEXT_CHECK_IN_TIME).toString();
        long nextCheckInTimeMillis = CommonUtils.parseDefaultDate(nextCheckInTime);
        // A time that parses to zero or less is logged too, but unlike the empty case it yields
        // tomorrow's midnight rather than 0.
        if (nextCheckInTimeMillis <= 0) {
            CrashLogger.logException(new IllegalArgumentException("Invalid next_check_in_time: " + nextCheckInTime));
            return CommonUtils.getTomorrowMidnight().getTime();
        }
        return nextCheckInTimeMillis;
    }

    public Map<String, Object> getResult() {
        // Creating the map on demand lets every getter above call get and containsKey without a
        // null check when "data" was absent.
        if (this.result == null) {
            this.result = new HashMap<>();
        }
        return this.result;
    }

    public boolean isSuccessful() {
        return this.successful;
    }

    public void setError(ApiError apiError) {
        this.error = apiError;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }
}
