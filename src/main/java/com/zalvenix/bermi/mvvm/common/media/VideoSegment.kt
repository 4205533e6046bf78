/*
 * Records one segment's file path and duration, parcelled as path then duration in the order the
 * creator reads them.
 */
package com.zalvenix.bermi.mvvm.common.media

import android.os.Parcel
import android.os.Parcelable

public data class VideoSegment constructor(
    val path: String,
    val duration: Long
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoSegment> = VideoSegmentCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    class VideoSegmentCreator : Parcelable.Creator<VideoSegment> {
        /**
         * CameraDraft reads segments through this creator directly, so this layout must stay in
         * step with CameraDraft's parcel code.
         */
        override fun createFromParcel(parcel: Parcel): VideoSegment {
            return VideoSegment(
                path = parcel.readString()!!,
                duration = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<VideoSegment?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeLong(duration)
    }
}
