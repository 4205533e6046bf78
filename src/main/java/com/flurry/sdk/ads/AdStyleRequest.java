/*
 * Holder for requested style codes and asset names, with a multi-line toString for logging; null
 * lists print as null.
 */
package com.flurry.sdk.ads;

import java.util.List;

public final class AdStyleRequest {

    public List<Integer> requestedStyles;

    public List<String> requestedAssets;

    @Override
    public final String toString() {
        return "\n { \n requestedStyles " + this.requestedStyles + ",\n requestedAssets " + this.requestedAssets + "\n } \n ";
    }
}
