/*
 * Gson-mapped result of converting berm tokens to USD, made Parcelable so Android can pass it
 * between components. writeToParcel and CREATOR.createFromParcel must handle the six fields in the
 * same order and types, or the values land in the wrong fields on read.
 */
package com.zalvenix.bermi.mvvm.model.schema

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConvertBermResult(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("user_hash")
    val userHash: String,
    @SerializedName("berm_token")
    val bermToken: Int,
    @SerializedName("usd")
    val usd: Double,
    @SerializedName("converted_to_usd")
    val convertedUSDAmount: Double,
    var convertedBermAmount: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(userHash)
        parcel.writeInt(bermToken)
        parcel.writeDouble(usd)
        parcel.writeDouble(convertedUSDAmount)
        parcel.writeInt(convertedBermAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConvertBermResult> {
        override fun createFromParcel(parcel: Parcel): ConvertBermResult {
            // userHash is always written as a non-null String, which is why readString() is
            // asserted with !!.
            return ConvertBermResult(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ConvertBermResult?> {
            return arrayOfNulls(size)
        }
    }
}
