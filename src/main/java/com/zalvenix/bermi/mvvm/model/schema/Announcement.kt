/*
 * Carries one announcement that Gson builds from JSON and that Android passes between components
 * as a Parcelable. shouldDisplay decides from the last shown id and time whether to show it again.
 * writeToParcel and Creator must keep the same field order. empty() gives a placeholder.
 */
package com.zalvenix.bermi.mvvm.model.schema

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Announcement(

    @SerializedName("announcement_id")
    val announcementId: String,

    @SerializedName("open_at_start")
    val openAtStart: Boolean = false,

    @SerializedName("frequency")
    val frequency: Int = 0,

    @SerializedName("title")
    val title: String = "",

    @SerializedName("message")
    val message: String = "",

    @SerializedName("deeplink")
    val deeplink: String = "",

    @SerializedName("image_url")
    val imageUrl: String = "",

    @SerializedName("action_message")
    val actionMessage: String = "",

    @SerializedName("action_deeplink")
    val actionDeeplink: String = "",

) : Parcelable {

    /**
     * Shows at once for a different id; for the same id it waits frequency seconds. Example:
     * frequency 60 and last shown at 1000 ms means it shows again from 61000 ms. With frequency 0
     * it shows whenever the clock is at or past the last time.
     */
    fun shouldDisplay(lastDisplayId: String, lastDisplayTime: Long): Boolean {
        return when {
            announcementId != lastDisplayId -> true
            System.currentTimeMillis() >= lastDisplayTime + (frequency * 1000L) -> true
            else -> false
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(announcementId)
        // Written as an int because the read side turns it back into a Boolean with != 0.
        parcel.writeInt(if (openAtStart) 1 else 0)
        parcel.writeInt(frequency)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(deeplink)
        parcel.writeString(imageUrl)
        parcel.writeString(actionMessage)
        parcel.writeString(actionDeeplink)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Announcement> {
        override fun createFromParcel(parcel: Parcel): Announcement {
            // Reads the fields in exactly the order writeToParcel wrote them. Each !! throws if a
            // string slot reads back as null.
            return Announcement(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Announcement?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Announcement> = Creator()

        fun empty(): Announcement {
            // Only the id is given, so every other field takes its default.
            return Announcement("")
        }
    }
}
