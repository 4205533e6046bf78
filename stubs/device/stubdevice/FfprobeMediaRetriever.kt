// Stand-in for the device's media retriever (android.media.MediaMetadataRetriever), which can't
// decode video here: it reads a video file's length and size with this machine's ffprobe, and gives
// frames as blank pictures of the video's size. robolectric.properties sets it up for every run.
package stubdevice

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.concurrent.TimeUnit

@Implements(MediaMetadataRetriever::class)
class FfprobeMediaRetriever {
    private var info: Map<String, String> = emptyMap()

    @Implementation
    protected fun setDataSource(path: String) {
        if (!File(path).isFile) throw IllegalArgumentException(path)
        info = try {
            host("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "default=noprint_wrappers=1", path)
                .lines().filter { "=" in it }.associate { it.substringBefore("=") to it.substringAfter("=") }
        } catch (e: IllegalStateException) {
            throw IllegalArgumentException(path, e)
        }
    }

    @Implementation
    protected fun extractMetadata(key: Int): String? = when (key) {
        MediaMetadataRetriever.METADATA_KEY_DURATION -> info["duration"]?.let { (it.toDouble() * 1000).toLong().toString() }
        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH -> info["width"]
        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT -> info["height"]
        else -> null
    }

    @Implementation
    protected fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? = frame()

    @Implementation
    protected fun getFrameAtTime(): Bitmap? = frame()

    @Implementation
    protected fun release() {
    }

    private fun frame(): Bitmap? {
        val width = info["width"]?.toInt() ?: return null
        val height = info["height"]?.toInt() ?: return null
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }
}

/** Runs a command of this machine and gives its output; fails when it fails. */
private fun host(vararg command: String): String {
    val process = ProcessBuilder(*command).redirectErrorStream(true)
        .redirectInput(ProcessBuilder.Redirect.from(File("/dev/null"))).start()
    val output = process.inputStream.bufferedReader().readText()
    check(process.waitFor(60, TimeUnit.SECONDS) && process.exitValue() == 0) { output }
    return output
}
