/*
 * Checked exception with no members, so only the message-less default constructor exists.
 */
package com.zalvenix.bermi.exception;

public class FirebaseUpdatedEvent extends Exception {
  
}
