/*
 * Empty package-private class with no members or behaviour.
 */
package com.zalvenix.bermi.common.deeplink;

class DeepLinkHelper {

}
