/*
 * Holds PayPal withdrawal details from the server: full name, email, and fee info giving the
 * minimum withdrawal in USD.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaypalInfo implements Serializable {
    @SerializedName(value = "fee_info")
    public PaypalFeeInfo feeInfo;
    @SerializedName(value = "full_name")
    public String fullName;
    @SerializedName(value = "email")
    public String paypalEmail;

    /**
     * Implements Serializable as well, because Java serialization of PaypalInfo also writes this
     * nested field.
     */
    public static class PaypalFeeInfo implements Serializable {
        @SerializedName(value = "min_withdraw_amount_usd")
        public double minWithdrawAmountUSD;
    }
}
