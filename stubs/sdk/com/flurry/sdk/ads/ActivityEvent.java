// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): an activity lifecycle event.
package com.flurry.sdk.ads;

public class ActivityEvent extends SdkEvent {
    public ActivityEvent() {
        super("com.flurry.android.sdk.ActivityLifecycleEvent");
    }
}
