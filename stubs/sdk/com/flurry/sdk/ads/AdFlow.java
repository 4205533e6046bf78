// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the stages of showing an ad.
package com.flurry.sdk.ads;

public class AdFlow {
    public static class Stage {
        public interface Completion {
            void onComplete();
        }
    }
}
