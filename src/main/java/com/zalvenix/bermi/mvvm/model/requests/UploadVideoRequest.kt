/*
 * Builds the multipart parts for uploading a local video. The static from() opens the file with
 * MediaMetadataRetriever to read its duration, width, height and one frame. It then wraps the
 * current session's user hash and the MediaInfo texts as plain-text bodies, and attaches the video
 * file and a JPEG of the frame as file parts. Duration stays a plain Long rather than a part.
 */
package com.zalvenix.bermi.mvvm.model.requests

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.zalvenix.bermi.common.UserSession as UserHelper
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.util.MediaUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

data class UploadVideoRequest(
    var userHash: RequestBody? = null,
    var title: RequestBody? = null,
    var duration: Long = 0,
    var resolution: RequestBody? = null,
    var hashtags: RequestBody? = null,
    var uploadFrom: RequestBody? = null,
    var previewImage: MultipartBody.Part? = null,
    var video: MultipartBody.Part? = null
) {
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun from(info: MediaInfo, video: File): UploadVideoRequest {

            var request =
                UploadVideoRequest()
            var retriever = MediaMetadataRetriever()
            var videoFrame: Bitmap? = null
            // These fallbacks survive when a metadata key is missing; the try has no catch, so a
            // failing setDataSource still propagates.
            var dur = "-1"
            var w = "450"
            var h = "800"
            try {
            retriever.setDataSource(video.path)
            videoFrame = retriever.frameAtTime

            dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?:"-1"
            w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?:"450"
            h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?:"800"
            } finally {

            // Released in finally, so the native retriever is freed even when reading the file
            // throws.
            retriever.release()
            }

            request.userHash = RequestBody.create(
                MediaType.parse("text/plain"),
                UserHelper.getInstance().userHash
            )
            request.title = RequestBody.create(MediaType.parse("text/plain"), info.title)
            // Retriever durations are milliseconds as text, so "12500" becomes 12500L; without
            // duration metadata the value is -1.
            request.duration = dur.toLong()
            // Joined as width x height, so 720 by 1280 gives "720x1280".
            request.resolution =
                RequestBody.create(MediaType.parse("text/plain"), "${w}x${h}")
            request.hashtags = RequestBody.create(MediaType.parse("text/plain"), info.hashTags)
            request.uploadFrom = RequestBody.create(MediaType.parse("text/plain"), info.takeFrom)

            // The part name and the file's own name go into the part's Content-Disposition header.
            request.video = MultipartBody.Part.createFormData(
                "video_binary",
                video.name,
                RequestBody.create(
                    MediaType.parse("video/*"), video
                )
            )

            // The millisecond timestamp gives each preview a distinct name.
            var imageName = "IMG_${System.currentTimeMillis()}.jpeg"
            // The frame is compressed to JPEG at quality 70 and the bytes form the preview part.
            var bArr = MediaUtils.compressBitmap(videoFrame!!, Bitmap.CompressFormat.JPEG, 70)
            request.previewImage = MultipartBody.Part.createFormData(
                "image_binary",
                imageName,
                RequestBody.create(
                    MediaType.parse("image/*"), bArr
                )
            )

            return request
        }
    }
}
