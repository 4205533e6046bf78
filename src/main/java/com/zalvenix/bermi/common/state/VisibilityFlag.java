package com.zalvenix.bermi.common.state;

/**
 * Represent visible or invisible state for something.
 */
public class VisibilityFlag {

  /**
   * Public and non-final, so holders may change it after construction.
   */
  public boolean visible;

  /**
   * A flag determine that whether or not something visible.
   *
   * @param visible whether or not something visible.
   */
  public VisibilityFlag(boolean visible) {
    this.visible = visible;
  }
}
