/*
 * Parcelable daily reward summary read from JSON, holding the balance, today's totals split into
 * video and other rewards, and the minimum withdrawal in USD. @Parcelize builds the parcel layout
 * from the constructor properties.
 */
package com.zalvenix.bermi.retrofit.schema

import android.os.Parcelable
import com.zalvenix.bermi.mvvm.model.schema.EmogiBalance
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RewardStatus(
  @SerializedName("balance")
  val balance: EmogiBalance,
  @SerializedName("today_total_rewards")
  val todayTotalReward: Int,
  @SerializedName("today_video_rewards")
  val todayVideoReward: Int,
  @SerializedName("today_other_rewards")
  val todayOtherReward: Int,
  @SerializedName("withdraw_min_amount_usd")
  val minWithdrawAmount: Double
) : Parcelable
