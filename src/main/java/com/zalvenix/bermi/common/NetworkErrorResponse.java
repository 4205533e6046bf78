/*
 * Checked exception with no members of its own, so callers can catch it separately by its type.
 */
package com.zalvenix.bermi.common;

public class NetworkErrorResponse extends Exception {
}
