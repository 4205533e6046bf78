/*
 * Gson-mapped emogi balance with its USD value, exchange rate and fee, made Parcelable so Android
 * can pass it between components. Fields are written and read back in declaration order, and both
 * sides must stay aligned.
 */
package com.zalvenix.bermi.mvvm.model.schema

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "berm_token" fills emogi, and the last three doubles are vars, so callers can
 * reassign them after parsing.
 */
data class EmogiBalance(
    @SerializedName("id")
    val id: Int,
    @SerializedName("user_hash")
    val userHash: String,
    @SerializedName("berm_token")
    val emogi: Int,
    @SerializedName("emoji_value_usd")
    var emogiEquivUSD: Double,
    @SerializedName("emoji_rate_usd")
    var emogiExchangeRateInUSD: Double,
    @SerializedName("emoji_fee_emoji")
    var emogiExchangeFee: Double
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(userHash)
        parcel.writeInt(emogi)
        parcel.writeDouble(emogiEquivUSD)
        parcel.writeDouble(emogiExchangeRateInUSD)
        parcel.writeDouble(emogiExchangeFee)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmogiBalance> {
        /**
         * Reads an int, a string, an int, then three doubles, matching writeToParcel; reordering
         * either side would put values into the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): EmogiBalance {
            return EmogiBalance(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<EmogiBalance?> {
            return arrayOfNulls(size)
        }
    }
}
