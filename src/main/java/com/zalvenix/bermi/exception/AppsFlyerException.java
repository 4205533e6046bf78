/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.zalvenix.bermi.exception;

public class AppsFlyerException extends Exception {
  
  public AppsFlyerException(String message) { super(message);}
  
}
