/*
 * Checked exception whose three-argument form uses the US locale to build messages from what,
 * extra and the uri, such as "(1, 2) url = file.mp4".
 */
package com.zalvenix.bermi.exception;

import java.util.Locale;

public class MediaPlayerException extends Exception {
  
  public MediaPlayerException() { super(); }
  
  public MediaPlayerException(String uri, int what, int extra) {
    super(String.format(Locale.US, "(%d, %d) url = %s", what, extra, uri));
  }
  
}
