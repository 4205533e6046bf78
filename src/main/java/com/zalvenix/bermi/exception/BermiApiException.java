/*
 * Checked exception whose three-argument constructor builds a message from code, message and
 * endpoint, such as "[500][Server error]: /profile".
 */
package com.zalvenix.bermi.exception;

import com.zalvenix.bermi.retrofit.schema.ApiError;

import java.util.Locale;

public class BermiApiException extends Exception {
  
  private ApiError error;
  
  public BermiApiException() { super(); }
  
  public BermiApiException(String errorMessage, int code, String endpoint) {
    super(String.format(Locale.getDefault(), "[%d][%s]: %s", code, errorMessage, endpoint));
  }
    
}
