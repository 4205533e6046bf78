/*
 * Checked exception with no members; it can be created only without a message.
 */
package com.zalvenix.bermi.exception;

public class LogInSignUpException extends Exception {}
