// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): a request for ad spaces with the ad type ids enabled and disabled.
package com.flurry.sdk.ads;

import java.util.List;

public class AdSpaceRequest {
    public final List<String> adSpaces;
    public final List<Integer> enabledTypes;
    public final List<Integer> disabledTypes;

    public AdSpaceRequest(List<String> adSpaces, List<Integer> enabledTypes, List<Integer> disabledTypes) {
        this.adSpaces = adSpaces;
        this.enabledTypes = enabledTypes;
        this.disabledTypes = disabledTypes;
    }
}
