/*
 * Carries a media item's paths and settings between Android components as a Parcelable. These
 * settings cover whether to publish, which files to remove, and an optional clip range and draft.
 */
package com.zalvenix.bermi.mvvm.common.media

import android.os.Parcel
import android.os.Parcelable

public data class MediaInfo @JvmOverloads constructor(
    public val type: Int,
    public val paths: List<String>,
    public val takeFrom: String,
    var title: String = "",
    var hashTags: String = "",
    public val publish: Boolean = true,
    public val removeOriginalFiles: Boolean = true,
    public val removeProcessedFiles: Boolean = true,
    public val additionalFilesToRemove: List<String> = emptyList(),
    var draft: VideoDraft? = null,
    var clipStart: Long = 0L,
    var clipEnd: Long = -1L
) : Parcelable {

    /**
     * A range counts only when clipEnd is positive and after a non-negative clipStart. The default
     * clipEnd of -1 fails, while 0 to 5000 passes.
     */
    public fun isClipRangeValid(): Boolean {
        return clipStart >= 0 && clipEnd > 0 && clipStart < clipEnd
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaInfo> = MediaInfoCreator()
    }

    class MediaInfoCreator : Parcelable.Creator<MediaInfo> {
        /**
         * Fields are read in exactly the order writeToParcel writes them, so changing one side
         * alone misreads every later field.
         */
        override fun createFromParcel(parcel: Parcel): MediaInfo {
            return MediaInfo(
                type = parcel.readInt(),
                paths = parcel.createStringArrayList()!!,
                takeFrom = parcel.readString()!!,
                title = parcel.readString()!!,
                hashTags = parcel.readString()!!,
                publish = parcel.readInt() != 0,
                removeOriginalFiles = parcel.readInt() != 0,
                removeProcessedFiles = parcel.readInt() != 0,
                additionalFilesToRemove = parcel.createStringArrayList()!!,
                draft = parcel.readParcelable(MediaInfo::class.java.classLoader),
                clipStart = parcel.readLong(),
                clipEnd = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MediaInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeStringList(paths)
        parcel.writeString(takeFrom)
        parcel.writeString(title)
        parcel.writeString(hashTags)
        // Booleans are stored as 1 or 0 and read back with any non-zero value meaning true.
        parcel.writeInt(if (publish) 1 else 0)
        parcel.writeInt(if (removeOriginalFiles) 1 else 0)
        parcel.writeInt(if (removeProcessedFiles) 1 else 0)
        parcel.writeStringList(additionalFilesToRemove)
        // writeParcelable records the draft's class along with it, so readParcelable can rebuild
        // either draft subtype or null.
        parcel.writeParcelable(draft, flags)
        parcel.writeLong(clipStart)
        parcel.writeLong(clipEnd)
    }
}
