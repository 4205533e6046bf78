/*
 * Wraps one immutable Int so it can be passed around as an object.
 */
package com.zalvenix.bermi.common.state

class IntHolder(val value: Int)
