/*
 * Supplies a RecyclerView with a horizontal filmstrip of video thumbnails. Each entry in
 * frameTimes gets one ImageView with a fixed width and full height. When a row is bound, a
 * PreviewLoaderTask for that frame time is started on the shared AsyncTask thread pool.
 */
package com.zalvenix.bermi.mvvm.common.views.videotrimmer

import android.os.AsyncTask
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.mvvm.pages.mediaprocessing.PreviewLoaderTask
import java.io.File

class ThumbnailAdapter(
    private val videoFile: File,
    private val frameTimes: List<Long>,
    private val frameWidth: Int
) : RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(frameWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ThumbnailViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        val imageView = holder.itemView as ImageView
        val frameTimeMillis = frameTimes[position]
        // A new task starts on every bind, including rebinds of recycled views. The tasks run in
        // parallel on the thread pool rather than on the serial default executor.
        PreviewLoaderTask(imageView, frameTimeMillis).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoFile)
    }

    override fun getItemCount(): Int = frameTimes.size

    class ThumbnailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
