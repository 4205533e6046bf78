/*
 * Contract for on-device media and file work: compressing and trimming a MediaInfo's videos,
 * deleting files and drafts, and loading or removing pre-installed videos. Every member returns an
 * Observable.
 */
package com.zalvenix.bermi.mvvm.model.datasource

import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.model.schema.ProcessingFile
import com.zalvenix.bermi.retrofit.schema.Video

import io.reactivex.Observable

import java.io.File

interface ILocalStorageDataSource {
    fun compressVideos(mediaInfo: MediaInfo): Observable<ProcessingFile>
    /**
     * Emits a MediaInfo rather than a ProcessingFile, so callers can chain trimming before
     * compression.
     */
    fun trimVideo(mediaInfo: MediaInfo): Observable<MediaInfo>
    fun deleteFiles(files: List<File>): Observable<Boolean>
    fun fetchPreInstalledVideos(): Observable<List<Video>>
    fun removePreInstalledVideos(): Observable<Boolean>

    fun deleteVideoDraft(draft: VideoDraft): Observable<Boolean>
}
