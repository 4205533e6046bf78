package com.zalvenix.bermi.retrofit.schema;

/**
 * Empty marker interface implemented by Video and GoogleVideoAd.
 */
public interface IVideo {
}
