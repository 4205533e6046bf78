/*
 * Result of confirming a withdrawal: net ETH sent, a transaction id, and a user-facing and an
 * internal status string.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

public class WithdrawConfirm {
  @SerializedName("net_amount_eth")
  public double netAmountETH;

  @SerializedName("txn_id")
  public String txnId;

  @SerializedName("ui_status")
  public String uiStatus;

  @SerializedName("internal_status")
  public String internalStatus;
}
