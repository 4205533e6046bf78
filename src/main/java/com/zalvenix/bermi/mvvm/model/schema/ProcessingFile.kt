/*
 * Tracks one file through a processing step, with its progress, preview, step type and failure
 * message.
 */
package com.zalvenix.bermi.mvvm.model.schema

import java.io.File

data class ProcessingFile(
    var id: Int,
    var file: File? = null,
    var progress: Int = 0,
    var preview: File? = null,
    var processType: Int? = null,
    var isFailed: Boolean = false,
    var errorMsg: String = ""
) {
    /**
     * Codes stored in processType, which is null by default.
     */
    companion object {
        const val PROCESS_MERGE = 0
        const val PROCESS_COMPRESS = 1
        const val PROCESS_TRIM = 2
        const val PROCESS_UPLOAD = 3
    }
}
