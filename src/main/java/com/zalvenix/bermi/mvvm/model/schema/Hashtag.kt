/*
 * Wraps a single hashtag string; the tag can be changed after construction.
 */
package com.zalvenix.bermi.mvvm.model.schema

data class Hashtag(var tag: String)
