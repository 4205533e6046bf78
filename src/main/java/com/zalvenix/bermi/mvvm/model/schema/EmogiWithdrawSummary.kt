/*
 * Gson-mapped summary of an emogi withdrawal: gross and net amounts in emogi and USD, the fee,
 * destination, coin and attempt time.
 */
package com.zalvenix.bermi.mvvm.model.schema

import com.google.gson.annotations.SerializedName

/**
 * The gross amount is a Double while the net amount and fee are Ints, and tryAt stays the raw JSON
 * string.
 */
data class EmogiWithdrawSummary (
    @SerializedName("user_hash")
    val userHash: String,
    @SerializedName("amount_emoji")
    val withdrawalAmount: Double,
    @SerializedName("amount_usd")
    val withdrawalAmountUSD: Double,
    @SerializedName("net_amount_emoji")
    val netAmountEmogi: Int,
    @SerializedName("net_amount_usd")
    val netAmountUSD: Double,
    @SerializedName("emoji_fee_emoji")
    val withdrawFee: Int,
    @SerializedName("destination")
    val iostAddress: String,
    @SerializedName("coin")
    val coin: String,
    @SerializedName("try_withdraw_at")
    val tryAt: String
)
