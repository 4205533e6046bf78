/*
 * Describes today's intraday check-in plan: the time intervals, the reward for each interval, and
 * the user's progress record. Both lists are created empty on first access, so the derived checks
 * can take their size and index them without null tests.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IntradayCheckInStatus {
    @SerializedName(value = "intraday_check_in_record")
    private IntradayCheckInRecord record;
    @SerializedName(value = "rewards_at_interval")
    private List<Integer> rewardsForEachInterval;
    @SerializedName(value = "time_intervals_minutes")
    private List<Integer> timeIntervals;

    /**
     * True once the step count reaches the number of intervals; e.g. three intervals and step 3
     * gives true. With no record it is false.
     */
    public boolean completeAllCheckInToday() {
        return getRecord() != null && getRecord().getStep() >= getTimeIntervals().size();
    }

    public IntradayCheckInRecord getRecord() {
        return this.record;
    }

    public List<Integer> getRewardsForEachInterval() {
        if (this.rewardsForEachInterval == null) {
            this.rewardsForEachInterval = new ArrayList<>();
        }
        return this.rewardsForEachInterval;
    }

    public List<Integer> getTimeIntervals() {
        if (this.timeIntervals == null) {
            this.timeIntervals = new ArrayList<>();
        }
        return this.timeIntervals;
    }

    /**
     * The step is used as an index into the reward list, and the reward at the following index is
     * returned. For rewards [5, 10, 20], step 0 gives 10, step 1 gives 20, and step 2 gives 0
     * because no later interval exists.
     */
    public int nextReward() {
        if (getRecord() == null) {
            return 0;
        }
        int step = getRecord().getStep();
        if (step >= getRewardsForEachInterval().size() - 1) {
            return 0;
        }
        return getRewardsForEachInterval().get(step + 1);
    }

    public void setRecord(IntradayCheckInRecord intradayCheckInRecord) {
        this.record = intradayCheckInRecord;
    }

    public void setRewardsForEachInterval(List<Integer> rewardsForEachInterval) {
        this.rewardsForEachInterval = rewardsForEachInterval;
    }

    public void setTimeIntervals(List<Integer> timeIntervals) {
        this.timeIntervals = timeIntervals;
    }
}
