/*
 * Carries no data; only its class distinguishes it from other values.
 */
package com.zalvenix.bermi.common.state;

public class ResultHolder {

  public ResultHolder() {
  }
}
