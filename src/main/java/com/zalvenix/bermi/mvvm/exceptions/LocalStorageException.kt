/*
 * IOException for local resource loading failures, carrying an integer error code.
 */
package com.zalvenix.bermi.mvvm.exceptions

import java.io.IOException

/**
 * 本地资源加载错误的类型
 */
class LocalStorageException(val code: Int, message: String = "", cause: Throwable? = null):
    IOException(message, cause) {
      companion object

}
