/*
 * Captures Map<String, ExchangeRate> as a Gson TypeToken, so getType() keeps the key and value
 * types.
 */
package com.zalvenix.bermi.common.util;

import com.zalvenix.bermi.retrofit.schema.ExchangeRate;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class ExchangeRateMapToken extends TypeToken<Map<String, ExchangeRate>> {

  ExchangeRateMapToken() {
  }
}
