/*
 * Holds the outcome of a daily check-in: a success flag, an optional error and a loose data map.
 * The reward amount and the consecutive-day count are read from that map by key. Missing or
 * non-numeric values give 0.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class DailyCheckInResult {

    private static final String KEY_AMOUNT = "berm_amount";
    private static final String KEY_CONSECUTIVE_CHECKED_IN_DAYS = "number_of_consecutive_daily_check_ins";

    @SerializedName("status")
    private boolean successful;

    @SerializedName("error")
    private ApiError error;

    @SerializedName("data")
    private Map<String, Object> result;

    public int getAmount() {
        // Gson parses JSON numbers in an untyped map as Double by default, hence the Number check
        // and intValue. A value of 12.7 comes out as 12.
        if (result != null && result.containsKey(KEY_AMOUNT)
                && result.get(KEY_AMOUNT) instanceof Number)
            return ((Number) result.get(KEY_AMOUNT)).intValue();
        return 0;
    }

    public int getConsecutiveCheckedInDays() {
        if (result != null && result.containsKey(KEY_CONSECUTIVE_CHECKED_IN_DAYS)
                && result.get(KEY_CONSECUTIVE_CHECKED_IN_DAYS) instanceof Number)
            return ((Number) result.get(KEY_CONSECUTIVE_CHECKED_IN_DAYS)).intValue();
        return 0;
    }

    public ApiError getError() {
        return error;
    }

    public Map<String, Object> getResult() {
        return result;
    }

    /**
     * True when the day count equals the length of the reward list, for example 7 days against 7
     * rewards; a null status gives false.
     */
    public boolean isLastDay(DailyCheckInStatus dailyCheckInStatus) {
        if (dailyCheckInStatus == null) return false;
        return getConsecutiveCheckedInDays() ==
                dailyCheckInStatus.getDailyRewards().size();
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setError(ApiError error) {
        this.error = error;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }
}
