package com.zalvenix.bermi.common.state;

/**
 * Represent an enabled or disabled state for something.
 */
public class EnabledFlag {

  /**
   * Public and non-final, so holders may change it after construction.
   */
  public boolean enabled;

  /**
   * A flag determine that whether or not something should be enabled.
   *
   * @param enabled whether or not something should be enabled.
   */
  public EnabledFlag(boolean enabled) {
    this.enabled = enabled;
  }
}
