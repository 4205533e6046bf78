/*
 * Has no state; instances differ only by identity, not content.
 */
package com.zalvenix.bermi.common.state;

public class CheckInRecord {

  public CheckInRecord() {
  }
}
