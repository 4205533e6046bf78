// Stand-in for the device's camcorder (android.media.MediaRecorder), which records nothing here:
// from start to stop this machine's ffmpeg records, in real time (the clock of the app's recording
// timer), test bars of the configured video size and frame rate with a tone for its sound, to
// the path set by setOutputFile; stop ends the recording (an IllegalStateException if ffmpeg failed),
// release drops one never stopped. robolectric.properties sets it up for every run.
package stubdevice

import android.media.MediaRecorder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.util.concurrent.TimeUnit

@Implements(MediaRecorder::class)
class FfmpegMediaRecorder : ShadowMediaRecorder() {
    private var ffmpeg: Process? = null

    @Implementation
    override fun start() {
        super.start()
        ffmpeg = ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
            "-re", "-f", "lavfi", "-i", "smptebars=size=${videoWidth}x$videoHeight:rate=$videoFrameRate",
            "-re", "-f", "lavfi", "-i", "sine", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
            "-c:a", "aac", outputPath).redirectErrorStream(true).start()
    }

    @Implementation
    override fun stop() {
        super.stop()
        val process = ffmpeg ?: return
        ffmpeg = null
        process.outputStream.use { it.write('q'.code) } // ffmpeg's key to end a recording
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor(60, TimeUnit.SECONDS) && process.exitValue() == 0) { output }
    }

    @Implementation
    override fun release() {
        super.release()
        ffmpeg?.destroy()
        ffmpeg = null
    }
}
