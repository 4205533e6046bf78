// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): a change of network connectivity.
package com.flurry.sdk.ads;

public class ConnectivityEvent extends SdkEvent {
    public boolean connected;
    public int networkType;

    public ConnectivityEvent() {
        super("com.flurry.android.sdk.NetworkStateEvent");
    }
}
