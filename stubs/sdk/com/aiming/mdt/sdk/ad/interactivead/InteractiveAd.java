// Stand-in for AdTiming's InteractiveAd (see com.aiming.mdt.sdk.AdtAds): only named as a type.
package com.aiming.mdt.sdk.ad.interactivead;

public class InteractiveAd {
}
