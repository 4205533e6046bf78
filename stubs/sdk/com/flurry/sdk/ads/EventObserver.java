// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): a subscriber of the SDK's event bus.
package com.flurry.sdk.ads;

public interface EventObserver<T extends SdkEvent> {
    void notify(T event);
}
