// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): reads connectivity again on each activity lifecycle event.
package com.flurry.sdk.ads;

final class ActivityObserver implements EventObserver<ActivityEvent> {
    final ConnectivityMonitor monitor;

    ActivityObserver(ConnectivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void notify(ActivityEvent event) {
        monitor.onReceive(SdkContext.getInstance().getApplicationContext(), null);
    }
}
