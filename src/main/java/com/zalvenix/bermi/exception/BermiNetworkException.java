/*
 * Checked exception whose three-argument form formats code, message and endpoint, as in "[404][Not
 * found]: /feed", and passes the result to the message constructor.
 */
package com.zalvenix.bermi.exception;

import java.util.Locale;

public class BermiNetworkException extends Exception {
  
  public BermiNetworkException() {super();}
  
  public BermiNetworkException(String message) { super(message); }
  
  public BermiNetworkException(String errorMessage, int code, String endpoint) {
    this(String.format(Locale.getDefault(), "[%d][%s]: %s", code, errorMessage, endpoint));
  }



}
