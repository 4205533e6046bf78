/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.zalvenix.bermi.exception;

public class FirebaseTokenException extends Exception {
  
  public FirebaseTokenException(String message) { super(message);}
  
}
