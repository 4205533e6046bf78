/*
 * Concatenates several videos into one file with ffmpeg. Callers configure it through the chained
 * setters, then call start, which validates the inputs. If the ffmpeg binary is already flagged as
 * loaded, start runs concatenate at once; otherwise it loads the binary first and lets
 * ConcatLoadCallback call concatenate on success. concatenate scales every input to one size and
 * joins the video and audio streams with the concat filter. It then hands the command to ffmpeg,
 * whose results reach the callback through FfmpegResponseHandler.
 */
package com.zalvenix.bermi.video2

import android.content.Context
import com.zalvenix.bermi.util.FileUtils
import com.zalvenix.bermi.util.MediaUtils
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import java.io.File

class VideoConcatenator private constructor(private val context: Context){
    private var videos: List<File>? = null
    private var outputDir: File? = null

    private var outputFileName: String? = null
    private var width: Int? = null
    private var height: Int? = null

    /**
     * Internal so that ConcatLoadCallback can report a failed binary load.
     */
    internal var callback: ConversionCallback? = null

    companion object {
        fun create(context: Context) = VideoConcatenator(context)
    }


    fun setVideos(videos: List<File>): VideoConcatenator {
        this.videos = videos
        return this
    }

    fun setOutputDir(outputDir: File): VideoConcatenator {
        this.outputDir = outputDir
        return this
    }

    fun setOutputFileName(outputFileName: String): VideoConcatenator {
        this.outputFileName = outputFileName
        return this
    }

    fun setCallback(callback: ConversionCallback): VideoConcatenator {
        this.callback = callback
        return this
    }

    /**
     * Reports the first problem found to the callback and returns false; an empty list or any
     * unreadable file fails.
     */
    private fun validateInputs(): Boolean {
        if (videos != null && outputFileName != null && outputDir != null) {
            if (videos!!.isEmpty()) {
                callback?.onFailure(IllegalStateException("No videos"))
                return false
            }

            for (video in videos!!) {
                if (!video.canRead()) {
                    callback?.onFailure(IllegalStateException("Can't read the videos. No permissions perhaps?"))
                    return false
                }
            }



            return true
        } else {
            callback?.onFailure(IllegalStateException("Some of required arguments are not provided!"))
            return false
        }
    }

    internal fun concatenate() {
        // A null result from ensureDirectory means the folder could not be made, which is reported
        // instead of building a command.
        val outputDir = FileUtils.ensureDirectory(outputDir!!)
        val outputFile = if (outputDir == null) null else File(outputDir, outputFileName!!)
        if (outputFile == null) {
            callback?.onFailure(IllegalStateException("Cannot make the directory! " + this.outputDir))
            return
        }

        val videos = this.videos!!

        // Without an explicit width and height, the target size comes from MediaUtils for the
        // first video.
        val videosSize = if(width != null && height != null) intArrayOf(width!!, height!!) else MediaUtils.getVideoSize(videos[0], 800, intArrayOf(450, 800))

        val inputList = mutableListOf<String>()

        for(video in videos) {
            inputList += "-i"
            inputList += video.path
        }

        inputList += "-filter_complex"

        // Bring every input to the same size, then join all video and audio streams in order
        var filterString = StringBuilder()
        // For each input, timestamps are reset to start at zero, and the picture gets square
        // pixels and the target scale, because concat needs matching frames. Every input must
        // carry an audio stream because [i:a] is referenced. For two inputs the tail reads
        // [v0][a0][v1][a1]concat=n=2:v=1:a=1[v][a].
        for(i in videos.indices) {
            filterString  .append( "["+i+":v]setpts=PTS-STARTPTS,setsar=1,setdar=${videosSize[0]}/${videosSize[1]},scale=${videosSize[0]}x${videosSize[1]}[v"+i+"]; " +
                    "["+i+":a]asetpts=PTS-STARTPTS[a"+i+"];")
        }

        for(i in videos.indices) {
            filterString.append("[v"+i+"][a"+i+"]")
        }

        filterString.append("concat=n=${videos.size}:v=1:a=1[v][a]")


        inputList += filterString.toString()

        inputList += arrayOf(
                "-map", "[v]",
                "-map", "[a]",
                "-preset", "superfast",
                "-crf", "28",
                "-y",
                "-tune", "zerolatency",
                outputFile.path
        )

        val cmd: Array<String> = inputList.toTypedArray()

        // Exceptions thrown while launching ffmpeg go to onFailure; the outcome of the run goes
        // through FfmpegResponseHandler.
        try {
            val executable = FfmpegResponseHandler(callback, outputFile)
            FFmpeg.getInstance(context).execute(cmd, executable)
        } catch (e: java.lang.Exception) {
            callback?.onFailure(e)
        }
    }

    fun start(){
        if(!validateInputs()) {
            return
        }

        if (FfmpegProgressParser.isEnabled) concatenate()
        else {
            try {
                 // The same instance is passed twice: once to run concatenate and once to reach
                 // its callback.
                 FFmpeg.getInstance(context).loadBinary(ConcatLoadCallback(this, this))
            } catch (e: FFmpegNotSupportedException) {
                callback?.onNotAvailable(e)
            }
        }
    }


}
