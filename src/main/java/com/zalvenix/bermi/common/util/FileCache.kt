/*
 * Holds a weak reference to the Application passed to init and uses it to build an OkHttp cache,
 * find the files directory and save streams. Until init runs, or once the context has been
 * collected, those calls return null or Uri.EMPTY. ensureDirectory and deleteRecursively work on
 * plain paths and need no context.
 */
package com.zalvenix.bermi.common.util

import android.app.Application
import android.content.Context
import android.net.Uri
import okhttp3.Cache
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.ref.WeakReference

object FileCache {

    /**
     * Equals 20 * 1024 * 1024 = 20,971,520 bytes, or 20 MiB.
     */
    private val maxCacheSize = 20 * 1024 * 1024

    private var appContextRef: WeakReference<Context>? = null

    @JvmStatic
    fun createHttpCache(): Cache? {

        val ref = appContextRef ?: return null
        val context = ref.get() ?: return null

        val directory = context.cacheDir
        val cacheDirectory = File(directory, "bermi_caches")

        return Cache(cacheDirectory, maxCacheSize.toLong())
    }

    @JvmStatic
    fun getFilesDirectory(): File? {
        val ref = appContextRef ?: return null
        val context = ref.get() ?: return null

        return context.filesDir
    }

    @JvmStatic
    fun init(context: Application) {
        appContextRef = WeakReference(context)
    }

    @JvmStatic
    fun ensureDirectory(parent: File, vararg directories: String): File {
        // With no names, the parent is returned as it is and no directory is created.
        if (directories.isEmpty()) {
            return parent
        }

        var currentDirectory = parent

        for (directory in directories) {
            currentDirectory = File(currentDirectory, directory)
        }

        // Creates every missing level in one call; a failed mkdirs is not reported, and the path
        // is returned anyway.
        currentDirectory.mkdirs()

        return currentDirectory
    }

    @JvmStatic
    fun deleteRecursively(file: File?) {
        if (file == null || !file.exists()) {
            return
        }

        if (file.isDirectory) {
            // Children are deleted first because File.delete fails on a directory that is not
            // empty.
            file.listFiles().forEach { deleteRecursively(it) }
        }

        file.delete()
    }

    @JvmStatic
    fun saveStreamToFile(inputStream: InputStream, parentPath: File, fileName: String): Uri {
        val ref = appContextRef ?: return Uri.EMPTY
        val context = ref.get() ?: return Uri.EMPTY

        val file = File(parentPath, fileName)

        var path: Uri = Uri.EMPTY

        try {
            // use closes the output stream even when an error occurs; the input stream stays open
            // and the caller must close it.
            BufferedOutputStream(FileOutputStream(file)).use { stream ->

                val buffer = ByteArray(1024)

                var read = inputStream.read(buffer)

                while (read != -1) {
                    stream.write(buffer, 0, read)

                    read = inputStream.read(buffer)
                }

                stream.flush()

                // The path is set only after all bytes are written and flushed, so an exception
                // before that point leaves it as Uri.EMPTY.
                path = Uri.fromFile(file)
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }

        return path
    }
}
