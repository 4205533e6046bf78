/*
 * Wraps one public, mutable DeepLinkTarget reference, which may be null.
 */
package com.zalvenix.bermi.common.state;

import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;

public class DeepLinkHolder {

  public DeepLinkTarget deepLink;

  public DeepLinkHolder(DeepLinkTarget deepLink) {
    this.deepLink = deepLink;
  }
}
