// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): a unit of work that a queue runs.
package com.flurry.sdk.ads;

public abstract class AdTask {
    public abstract void execute();
}
