/*
 * Carries the server's quote for a withdrawal attempt: requested and net amounts in ETH and USD,
 * fee, ETH price, balances, destination, an expiry in seconds and the try timestamp. The
 * try_withdraw_at, net amounts and destination match what BermiServiceApi's confirm calls send
 * back.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

public class WithDrawAttempt {
  @SerializedName("amount_eth")
  public double amountETH;

  @SerializedName("amount_usd")
  public double amountUSD;

  @SerializedName("destination")
  public String ethAddress;

  @SerializedName("coin")
  public String coinName;

  @SerializedName("destination_ui")
  public String displayWithdrawDestination;

  @SerializedName("expire_in_seconds")
  public int expireInSeconds;

  @SerializedName("eth_price_usd")
  public double ethPriceUSD;

  @SerializedName("fee_usd")
  public double feeUSD;

  @SerializedName("net_amount_eth")
  public double netAmountETH;

  @SerializedName("net_amount_usd")
  public double netAmountUSD;

  @SerializedName("remaining_balance_usd")
  public double remainingBalanceUSD;

  @SerializedName("try_withdraw_at")
  public String tryWithdrawAt;

  @SerializedName("user_balance_usd")
  public double userBalanceUSD;

  @SerializedName("user_hash")
  public String userHash;

  /**
   * Exact, case-sensitive match on "PAYPAL"; a null coin or another casing such as "paypal" gives
   * false.
   */
  public boolean isPaypal() {
    return coinName != null && coinName.equals("PAYPAL");
  }
}
