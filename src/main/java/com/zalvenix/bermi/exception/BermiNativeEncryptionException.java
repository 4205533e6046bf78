/*
 * BermiApiException subtype whose constructor forwards message, code and endpoint unchanged.
 */
package com.zalvenix.bermi.exception;

public class BermiNativeEncryptionException extends BermiApiException {

  public BermiNativeEncryptionException(String errorMessage, int code, String endpoint) {
    super(errorMessage, code, endpoint);
  }

}
