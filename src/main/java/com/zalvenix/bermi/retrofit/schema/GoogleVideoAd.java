package com.zalvenix.bermi.retrofit.schema;

/**
 * Has no fields; it only lets an ad share an IVideo-typed list with Video.
 */
public class GoogleVideoAd implements IVideo {
}
