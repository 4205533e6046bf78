/*
 * BermiApiException subtype that only forwards message, code and endpoint to its parent.
 */
package com.zalvenix.bermi.exception;

public class BermiMissingHeaderException extends BermiApiException {
  public BermiMissingHeaderException(String errorMessage, int code, String endpoint) {
    super(errorMessage, code, endpoint);
  }
}
