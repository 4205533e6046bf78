/*
 * A stateless class with only a public no-argument constructor.
 */
package com.zalvenix.bermi.common.state;

public class ShareRecord {

  public ShareRecord() {
  }
}
