/*
 * Wraps the PayPal details found under the "paypal_info" key of a response.
 */
package com.zalvenix.bermi.retrofit.baseresponse;

import com.zalvenix.bermi.retrofit.schema.PaypalInfo;
import com.google.gson.annotations.SerializedName;

public class PaypalInfoResponse {
    @SerializedName(value = "paypal_info")
    public PaypalInfo paypalInfo;
}
