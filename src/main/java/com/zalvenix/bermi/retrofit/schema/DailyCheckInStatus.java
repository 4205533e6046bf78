/*
 * Holds the daily streak status and the reward list indexed by streak day. nextReward uses the
 * streak count as the index into that list.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DailyCheckInStatus {

    @SerializedName("consecutive_days_so_far")
    private int consecutiveCheckedInDays;

    @SerializedName("daily_check_in_rewards")
    private List<Integer> dailyRewards;

    @SerializedName("has_checked_in_today")
    private boolean checkedInToday;

    public int getConsecutiveCheckedInDays() {
        return consecutiveCheckedInDays;
    }

    /**
     * The empty list is stored, so callers may add to the returned list.
     */
    public List<Integer> getDailyRewards() {
        if (dailyRewards == null) {
            dailyRewards = new ArrayList<>();
        }
        return dailyRewards;
    }

    public boolean isCheckedInToday() {
        return checkedInToday;
    }

    /**
     * Example: with rewards [10, 20, 30], a streak of 1 gives 20 and a streak of 3 wraps to 10.
     * The list must not be empty, and the streak must not exceed its size, or get throws.
     */
    public int nextReward() {
        if (getConsecutiveCheckedInDays() == getDailyRewards().size())
            return getDailyRewards().get(0);
        return getDailyRewards().get(getConsecutiveCheckedInDays());
    }

    public void setCheckedInToday(boolean checkedInToday) {
        this.checkedInToday = checkedInToday;
    }

    public void setConsecutiveCheckedInDays(int consecutiveCheckedInDays) {
        this.consecutiveCheckedInDays = consecutiveCheckedInDays;
    }

    public void setDailyRewards(List<Integer> dailyRewards) {
        this.dailyRewards = dailyRewards;
    }
}
