/*
 * An empty package-private class with only a no-argument constructor.
 */
package com.zalvenix.bermi.common;

class Marker {

  @SuppressWarnings("unused") public Marker() {
  }
}
