/*
 * Gson target for the minimum withdrawal amount and the estimated fee, both in USD.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

public class EthMinimumFee {

    @SerializedName(value = "min_withdraw_amount_usd")
    public double minWithdrawAmountUSD;

    @SerializedName(value = "fee_estimate_usd")
    public double feeEstimateUSD;
}
