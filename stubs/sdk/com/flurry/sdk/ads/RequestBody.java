// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): a request body and the writer that fills it.
package com.flurry.sdk.ads;

public class RequestBody {
    public interface Writer {
        interface Sink {
        }
    }
}
