// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the controller whose delegate a task runs.
package com.flurry.sdk.ads;

public class AdController {
    public Delegate delegate;

    public interface Delegate {
        void perform();
    }
}
