package com.zalvenix.bermi.withdraw.b;

import java.util.regex.Pattern;

/**
 * An ETH address is "0x" followed by 40 hexadecimal digits.
 */
class EthAddressValidator {

  private static final Pattern ADDRESS = Pattern.compile("^0x[0-9a-fA-F]{40}$");

  static boolean isValid(String address) {
    return ADDRESS.matcher(address.trim()).matches();
  }
}
