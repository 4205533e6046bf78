// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): an event on the SDK's event bus, with its topic.
package com.flurry.sdk.ads;

public abstract class SdkEvent {
    public final String topic;

    protected SdkEvent(String topic) {
        this.topic = topic;
    }
}
