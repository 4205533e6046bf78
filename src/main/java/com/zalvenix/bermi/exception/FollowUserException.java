/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.zalvenix.bermi.exception;

public class FollowUserException extends Exception {
  
  public FollowUserException(String message) { super(message);}
  
}
