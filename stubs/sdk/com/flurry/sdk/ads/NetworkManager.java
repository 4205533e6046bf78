// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): sends the SDK's HTTP requests. The stand-in has no ad network: a request
// is taken and never answered, so nothing leaves the machine.
package com.flurry.sdk.ads;

public final class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void submit(Object owner, HttpRequest request) {
    }
}
