/*
 * Runs local video work: it scales or concatenates clips, trims a clip, deletes files, and copies
 * bundled preinstalled videos into app storage. Every public method builds an Observable from a
 * Single or from Observable.create and ends with commonLocalStorageHandler. That handler
 * subscribes on the io scheduler and turns any failure into a LocalStorageException. The
 * conversion steps report back through a ConversionCallback, which drives the emitter. trimVideo's
 * output sets removeOriginalFiles, so a later compressVideos call deletes the temporary trimmed
 * file. A single instance is shared through getInstance.
 */
package com.zalvenix.bermi.mvvm.model.datasource

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Environment

import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.JsonHelper
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.exceptions.LocalStorageException
import com.zalvenix.bermi.mvvm.model.schema.ProcessingFile
import com.zalvenix.bermi.retrofit.schema.Video
import com.zalvenix.bermi.util.FileUtils
import com.zalvenix.bermi.video2.ConversionCallback
import com.zalvenix.bermi.video2.VideoConcatenator
import com.zalvenix.bermi.video2.VideoScaleBuilder
import com.zalvenix.bermi.video2.VideoTrimmer

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Callable

/**
 * The companion keeps the instance in a static field, and that instance holds a Context;
 * getInstance always builds it from the application context.
 */
@SuppressLint("StaticFieldLeak")
class LocalStorageDataSource(context: Context) : ILocalStorageDataSource {

    private val context: Context = context

    /**
     * Every public method composes this, so the create and fromCallable blocks run on an io thread
     * when subscribed, and errors are mapped afterwards.
     */
    private fun <T> commonLocalStorageHandler(): ObservableTransformer<T, T> =
        ObservableTransformer { upstream -> upstream.subscribeOn(Schedulers.io()).compose(handleLocalStorageError<T>()) }

    /**
     * A LocalStorageException passes through unchanged, so specific codes such as 100 survive; any
     * other Throwable is wrapped with code 999 and kept as the cause.
     */
    private fun <T> handleLocalStorageError(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.onErrorResumeNext(Function<Throwable, ObservableSource<out T>> { error -> Observable.error<T>(if (error is LocalStorageException) error else LocalStorageException(999, cause = error)) })
    }

    /**
     * Emits the same ProcessingFile object repeatedly as progress changes, then completes once the
     * result file is set.
     */
    override fun compressVideos(mediaInfo: MediaInfo): Observable<ProcessingFile> {
        return Observable.create(ObservableOnSubscribe<ProcessingFile> { emitter ->
            // Prepare files to be compressed, exclude those non existent.
            val allFiles: MutableList<File> = mediaInfo.paths.map { File(it) }.toMutableList()
            val validFiles = ArrayList<File>()
            for (file in allFiles) {
                if (file.exists() && file.canRead()) {
                    validFiles.add(file)
                }
            }

            // Publishing writes to the public Pictures directory; otherwise the output goes to the
            // app's files directory, and a null directory fails with code 100.
            val outputDir = if (mediaInfo.publish) {
                FileUtils.getPublicAppDirectory(Environment.DIRECTORY_PICTURES)
            } else {
                FileUtils.getFilesDirectory(context)
            }

            if (outputDir == null) {
                emitter.onError(LocalStorageException(100))
                return@ObservableOnSubscribe
            }

            val outputFileName = "video_${System.currentTimeMillis()}.mp4"
            // 1 scales a single video, 0 concatenates the videos.
            val processType = if (validFiles.size == 1) 1 else 0
            // The id comes from the list's element-based hashCode, so the same set of input files
            // in the same order yields the same id.
            val processingFile = ProcessingFile(
                id = validFiles.hashCode(),
                progress = 0,
                processType = processType
            )

            val callback = object : ConversionCallback {
                override fun onProgress(progress: Int) {
                    // The shared object is mutated before each emission, so a subscriber that
                    // keeps an earlier emission sees its fields change later.
                    processingFile.progress = progress
                    emitter.onNext(processingFile)
                }

                // Setting the file and progress 100 before onNext lets subscribers detect the
                // final state; publishing also passes the result to scanMediaFiles.
                override fun onSuccess(result: File) {
                    processingFile.file = result
                    processingFile.progress = 100
                    if (mediaInfo.publish) {
                        FileUtils.scanMediaFiles(context, arrayOf(result))
                    }
                    emitter.onNext(processingFile)
                    emitter.onComplete()
                    // Originals are deleted only after onComplete, so subscribers are notified
                    // before the inputs disappear.
                    if (mediaInfo.removeOriginalFiles) {
                        FileUtils.deleteRecursively(*validFiles.toTypedArray())
                    }
                }

                // Both failure callbacks log the error and emit code 100 with the cause attached.
                override fun onFailure(error: Throwable) {
                    CrashLogger.logException(error)
                    emitter.onError(LocalStorageException(100, cause = error))
                }

                override fun onNotAvailable(error: Throwable) {
                    CrashLogger.logException(error)
                    emitter.onError(LocalStorageException(100, cause = error))
                }
            }

            when (processType) {
                0 -> {
                    val videoConcatenator =
                        VideoConcatenator.create(context).apply {
                            setVideos(validFiles)
                            setOutputDir(outputDir)
                            setOutputFileName(outputFileName)
                            setCallback(callback)
                        }
                    videoConcatenator.start()
                }

                1 -> {
                    val scaleVideo =
                        VideoScaleBuilder.create(context).apply {
                            setVideo(validFiles[0])
                            setOutputDir(outputDir)
                            setOutputFileName(outputFileName)
                            setCallback(callback)
                        }
                    scaleVideo.start()
                }
            }
        }).compose(commonLocalStorageHandler())
    }

    /**
     * Exceptions are caught here, so a failed delete emits false instead of an error and is logged
     * with the file list.
     */
    override fun deleteFiles(files: List<File>): Observable<Boolean> {
        return Single.fromCallable(Callable {
            return@Callable try {
                FileUtils.deleteRecursively(*files.toTypedArray())
                true
            } catch (error: Exception) {
                CrashLogger.logException(IOException("Fail to delete files: $files", error))
                false
            }
        }).toObservable().compose(commonLocalStorageHandler())
    }

    /**
     * Deletes the draft's whole directory recursively.
     */
    override fun deleteVideoDraft(draft: VideoDraft): Observable<Boolean> {
        return deleteFiles(listOf(File(draft.directory)))
    }

    /**
     * Reads the video list from the raw JSON resource. For each video it looks for the asset
     * video_<id>.mp4 (for id 7, that is video_7.mp4), copies it under filesDir/preinstall, and
     * points videoLink at the copied file's Uri.
     */
    override fun fetchPreInstalledVideos(): Observable<List<Video>> {
        return Single.create(SingleOnSubscribe<List<Video>> { emitter ->
            context.resources.openRawResource(R.raw.preinstalled_videos).apply {
                val preinstalledVideos =
                    JsonHelper.getInstance().listFromStream(this, Array<Video>::class.java)
                for (video in preinstalledVideos) {
                    val videoFileName = "video_${video.id}.mp4"
                    // Videos without a bundled asset are skipped.
                    runCatching { context.assets.open(videoFileName) }.getOrNull()?.let { iStream ->
                        saveToInternalStorage(iStream, DIR_PREINSTALLE, videoFileName)
                            ?.let { uri ->
                                video.videoLink = uri.toString()
                            }
                    }
                }
                // Videos whose asset is missing or whose copy fails are still emitted, with their
                // videoLink left as parsed.
                emitter.onSuccess(preinstalledVideos)
            }
        }).toObservable().compose(commonLocalStorageHandler())
    }

    /**
     * Removes the whole preinstall directory that fetchPreInstalledVideos fills.
     */
    override fun removePreInstalledVideos(): Observable<Boolean> {
        return deleteFiles(listOf(File(context.filesDir, DIR_PREINSTALLE)))
    }

    /**
     * Only the first path is trimmed, to the range from clipStart to clipEnd; a missing or
     * unreadable first file emits the input MediaInfo unchanged rather than an error.
     */
    override fun trimVideo(mediaInfo: MediaInfo): Observable<MediaInfo> {
        return Single.create(SingleOnSubscribe<MediaInfo> { emitter ->
            val originalVideoPath = mediaInfo.paths.firstOrNull()
            val originalVideo: File? = originalVideoPath
                ?.let { File(it) }
                ?.takeIf { it.exists() && it.canRead() }// Exclude non existent files.

            // Fail to trim the video.
            if (originalVideo == null) {
                emitter.onSuccess(mediaInfo)
                return@SingleOnSubscribe
            }

            val videoTrimmer = VideoTrimmer.create(context).apply {
                setVideo(originalVideo)
                setStartTime(mediaInfo.clipStart)
                setEndTime(mediaInfo.clipEnd)
                setOutputDir(FileUtils.getFilesDirectory(context))
                // Each trim writes to this same fixed file name in the app files directory.
                setOutputFileName("tmp_video_trim.mp4")
                setCallback(object : ConversionCallback {
                    override fun onSuccess(result: File) {
                        // The source file is deleted only if the caller asked for it, and this
                        // happens before the result is emitted.
                        if (mediaInfo.removeOriginalFiles) {
                            FileUtils.deleteRecursively(originalVideo)
                        }
                        // The copy sets removeOriginalFiles to true, so the temporary trimmed file
                        // is deleted when compressVideos later processes it.
                        emitter.onSuccess(
                            mediaInfo.copy(
                                paths = listOf(result.path),
                                removeOriginalFiles = true
                            )
                        )
                    }

                    override fun onFailure(error: Throwable) {
                        CrashLogger.logException(error)
                        emitter.onError(
                            LocalStorageException(
                                100,
                                cause = error
                            )
                        )
                    }

                    override fun onNotAvailable(error: Throwable) {
                        CrashLogger.logException(error)
                        emitter.onError(
                            LocalStorageException(
                                100,
                                cause = error
                            )
                        )
                    }
                })
            }
            videoTrimmer.start()
        }).toObservable().compose(commonLocalStorageHandler())
    }

    /**
     * Returns a file Uri for the saved stream, or null when the directory cannot be ensured or the
     * save fails; callers treat null as "keep the existing link".
     */
    private fun saveToInternalStorage(
        iStream: InputStream,
        outputDirName: String,
        outputFileName: String
    ): Uri? {
        val outputDir = FileUtils.ensureDirectory(File(context.filesDir, outputDirName))
        if (outputDir != null) {
            val outputFile = FileUtils.saveStreamToFile(iStream, outputDir, outputFileName)
            if (outputFile != null) {
                return Uri.fromFile(outputFile)
            }
        }
        return null
    }

    companion  object {
        private var instance: LocalStorageDataSource? = null
        private const val DIR_PREINSTALLE = "preinstall"

        /**
         * Reads the instance, and if it is null, checks again under the companion's lock before
         * creating one. Later calls return the stored instance and ignore their context argument.
         */
        @JvmStatic
        fun getInstance(context: Context): LocalStorageDataSource {
            var source = instance
            if (source == null) {
                synchronized(this) {
                    source = instance
                    if (source == null) {
                        source = LocalStorageDataSource(context.applicationContext)
                        instance = source
                    }
                }
            }
            return source!!
        }
    }
}
