// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the handler that reads a response body as a
// String; no request is answered here (see NetworkManager), so it has nothing to read.
package com.flurry.sdk.ads;

public class ResponseHandler {
}
