package com.zalvenix.bermi.common.events;

/**
 * Posted on the EventBus when an unclaimed challenge is found: its title, its tracking name and the
 * hours since the last claim toast.
 */
public class ClaimChallengeEvent {

    public final String message;
    public final String rewardId;
    public final double progress;

    public ClaimChallengeEvent(String message, String rewardId, double progress) {
        this.message = message;
        this.rewardId = rewardId;
        this.progress = progress;
    }
}
