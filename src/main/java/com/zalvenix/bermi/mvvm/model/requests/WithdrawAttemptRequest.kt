/*
 * Withdrawal request body; Gson serializes amount as amount_emoji and address as destination,
 * alongside user_hash.
 */
package com.zalvenix.bermi.mvvm.model.requests

import com.google.gson.annotations.SerializedName

data class WithdrawAttemptRequest(@SerializedName("user_hash")
                                  val userHash: String,
                                  @SerializedName("amount_emoji")
                                  val amount: Int,
                                  @SerializedName("destination")
                                  val address: String)
