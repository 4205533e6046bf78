/*
 * Holds no fields, so an instance conveys meaning only through its type.
 */
package com.zalvenix.bermi.common.state;

public class ActionFlag {

  public ActionFlag() {
  }
}
