// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the callback of asset rendering.
package com.flurry.sdk.ads;

public interface AdRenderCallback extends ViewCallback {
}
