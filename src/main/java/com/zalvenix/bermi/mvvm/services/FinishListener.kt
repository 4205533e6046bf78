/*
 * Single-method callback that MediaUploadManager calls when its queue runs empty.
 */
package com.zalvenix.bermi.mvvm.services

interface FinishListener {
    fun finish()
}
