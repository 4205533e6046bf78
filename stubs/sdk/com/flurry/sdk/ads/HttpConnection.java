// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the HTTP methods.
package com.flurry.sdk.ads;

public class HttpConnection {
    public enum Method { kGet, kPost }
}
