/*
 * Tracks a camera recording draft as an ordered list of segment files kept in one cache directory.
 * Segment files are named by their index, so addSegment and removeLastSegment work like a stack on
 * the list. The draft's path is the path of its first segment. Identity rests on the root
 * directory alone, and the draft is written to a Parcel together with its segments.
 */
package com.zalvenix.bermi.mvvm.common.media

import android.os.Parcel
import android.os.Parcelable
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.util.FileUtils
import java.io.File

public data class CameraDraft constructor(
    val rootDirPath: String,
    val videoSegments: MutableList<VideoSegment> = mutableListOf(),
    override var title: String? = ""
) : VideoDraft() {

    public override val path: String
        get() = videoSegments.firstOrNull()?.path.orEmpty()

    public override val directory: String
        get() = rootDirPath

    /**
     * Equality and hashCode use only rootDirPath, so two drafts in the same directory are equal
     * whatever their segments or title.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            javaClass != other?.javaClass -> false
            else -> rootDirPath == (other as CameraDraft).rootDirPath
        }
    }

    override fun hashCode(): Int = rootDirPath.hashCode()

    public fun isEmpty(): Boolean = videoSegments.isEmpty()
    public fun hasSegments(): Boolean = !isEmpty()
    public fun hasRootDirPath(): Boolean = rootDirPath.isNotEmpty()

    /**
     * The file name is the current segment count: with two segments the next file is 2.mp4, and
     * after removeLastSegment that freed name is used again.
     */
    public fun getNextDraftFile(): File {
        return File(rootDirPath, "${videoSegments.size}.mp4")
    }

    public fun getSegmentPaths(): List<String> = videoSegments.map { it.path }

    public fun removeLastSegment() {
        if (videoSegments.isNotEmpty()) {
            videoSegments.removeAt(videoSegments.lastIndex)
        }
    }

    public fun addSegment(duration: Long) {
        val segment = VideoSegment(path = getNextDraftFile().path, duration = duration)

        videoSegments += segment
    }


    companion object Companion {
        @JvmField
        val CREATOR: Parcelable.Creator<CameraDraft> = DraftCreator()

        fun createFromResource(resource: ResourceProvider): CameraDraft {
            val rootDir = resource.getCacheDirectory()

            // If ensureDirectory yields null, rootDirPath is empty and hasRootDirPath returns
            // false.
            val videoDraftDir = FileUtils.ensureDirectory(
                File(rootDir, "video_draft_${System.currentTimeMillis()}")
            )?.path.orEmpty()

            return CameraDraft(rootDirPath = videoDraftDir)
        }
    }

    class DraftCreator : Parcelable.Creator<CameraDraft> {
        override fun createFromParcel(parcel: Parcel): CameraDraft {
            val rootDirPath = parcel.readString()!!
            val segmentSize = parcel.readInt()
            val videoSegments = (0 until segmentSize).map { VideoSegment.CREATOR.createFromParcel(parcel) }.toMutableList()

            return CameraDraft(
                rootDirPath = rootDirPath,
                videoSegments = videoSegments,
                title = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CameraDraft?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes rootDirPath, the segment count, each segment in order, then title, and DraftCreator
     * reads them back in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rootDirPath)
        parcel.writeInt(videoSegments.size)
        videoSegments.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(title)
    }
}
