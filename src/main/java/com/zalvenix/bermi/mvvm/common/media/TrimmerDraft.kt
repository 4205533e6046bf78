/*
 * Describes a trimming draft for one source video: its raw start and end times, an offset and
 * frame positions. TrimmerDraftCreator reads its parcel layout back field for field.
 */
package com.zalvenix.bermi.mvvm.common.media

import android.os.Parcel
import android.os.Parcelable

public data class TrimmerDraft constructor(
    override val path: String,
    val rawStartMillis: Long,
    val rawEndMillis: Long,
    val offsetMillis: Long,
    val framePosition: Int = 0,
    val frameOffset: Int = 0,
    override var title: String? = ""
) : VideoDraft() {

    /**
     * A trimmer draft has no directory of its own, so this is always empty.
     */
    override val directory: String
        get() = ""

    public val sourcePath: String
        get() = path

    /**
     * Only path takes part in equality and hashing, so drafts of the same source with different
     * trim values are equal.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            javaClass != other?.javaClass -> false
            else -> path == (other as TrimmerDraft).path
        }
    }

    override fun hashCode(): Int = path.hashCode()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrimmerDraft> = TrimmerDraftCreator()
    }

    override fun describeContents(): Int = 0

    class TrimmerDraftCreator : Parcelable.Creator<TrimmerDraft> {
        override fun createFromParcel(parcel: Parcel): TrimmerDraft {
            return TrimmerDraft(
                path = parcel.readString()!!,
                rawStartMillis = parcel.readLong(),
                rawEndMillis = parcel.readLong(),
                offsetMillis = parcel.readLong(),
                framePosition = parcel.readInt(),
                frameOffset = parcel.readInt(),
                title = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TrimmerDraft?> = arrayOfNulls(size)
    }

    /**
     * The order is path, three longs, two ints, then title, and only title may come back null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeLong(rawStartMillis)
        parcel.writeLong(rawEndMillis)
        parcel.writeLong(offsetMillis)
        parcel.writeInt(framePosition)
        parcel.writeInt(frameOffset)
        parcel.writeString(title)
    }
}
