/*
 * File helpers for creating directories on demand, copying a stream into a file, finding app
 * folders, asking the media scanner to index files, and deleting trees. saveStreamToFile and
 * getPublicAppDirectory both go through ensureDirectory, and both return null when the directory
 * cannot be created.
 */
package com.zalvenix.bermi.util

import android.content.Context
import android.media.MediaScannerConnection
import android.media.MediaScannerConnection.OnScanCompletedListener
import android.os.Environment
import com.zalvenix.bermi.common.util.CrashLogger
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object FileUtils {
fun ensureDirectory(dir: File): File? =
    if (dir.exists() || dir.mkdirs()) dir else null

/**
 * Copies in 1024-byte chunks until read returns -1, and leaves the input stream open for the
 * caller. Any exception is logged and gives null, which can leave a partly written file behind.
 */
fun saveStreamToFile(input: InputStream, dir: File, fileName: String): File? {
  val directory = ensureDirectory(dir) ?: return null
  val file = File(directory, fileName)
  try {
    val bis = input
    BufferedOutputStream(FileOutputStream(file)).use { bos ->
      val data = ByteArray(1024)
      var count = bis.read(data)
      while (count != -1) {
        bos.write(data, 0, count)
        count = bis.read(data)
      }
      bos.flush()
    }
    return file
  } catch (e: Exception) {
    CrashLogger.logException(e)
  }
  return null
}

fun getPublicAppDirectory(type: String): File? {
  return ensureDirectory(File(Environment.getExternalStoragePublicDirectory(type), "Bermi"))
}

fun getFilesDirectory(context: Context): File = context.filesDir

fun scanMediaFiles(context: Context, media: Array<File>, listener: OnScanCompletedListener? = null) {
  MediaScannerConnection.scanFile(context, media.map { it.path }.toTypedArray(), null, listener)
}

fun deleteRecursively(vararg filesOrDirs: File) {
  filesOrDirs.forEach { fileOrDir ->
    if (!fileOrDir.exists()) {
      return@forEach
    }

    // Children are deleted first because File.delete fails on a directory that is not empty.
    if (fileOrDir.isDirectory) {
      fileOrDir.listFiles().forEach {
        deleteRecursively(it)
      }
    }
    fileOrDir.delete()
  }
}
}
