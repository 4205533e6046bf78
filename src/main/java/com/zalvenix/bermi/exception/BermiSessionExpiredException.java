/*
 * BermiApiException subtype adding no state; its constructor passes message, code and endpoint up.
 */
package com.zalvenix.bermi.exception;

public class BermiSessionExpiredException extends BermiApiException {
  public BermiSessionExpiredException(String errorMessage, int code, String endpoint) {
    super(errorMessage, code, endpoint);
  }
}
