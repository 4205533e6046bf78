/*
 * Declares no fields or methods, just a public no-argument constructor.
 */
package com.zalvenix.bermi.common.state;

public class BadgeInfo {

  public BadgeInfo() {
  }
}
