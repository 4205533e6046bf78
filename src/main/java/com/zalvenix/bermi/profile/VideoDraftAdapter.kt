/*
 * Binds one video draft as a grid item whose thumbnail is loaded off the main thread. Binding
 * starts a PreviewLoaderTask for the draft's file on the shared thread-pool executor and sends
 * debounced clicks to the listener. Recycling clears the preview image before the holder is
 * reused.
 */
package com.zalvenix.bermi.profile

import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.common.collections.setDebouncedClickListener
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.pages.mediaprocessing.PreviewLoaderTask
import java.io.File

class VideoDraftAdapter(draft: VideoDraft, private val listener: OnDraftClickListener) :
    BaseItem<VideoDraftAdapter.ViewHolder, VideoDraft>(draft, R.layout.stub_video_draft_preview) {
    override fun wrapViewHolder(view: View) = ViewHolder(view)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        val preview = holder.itemView.findViewById<ImageView>(ViewIds.previewView)
        preview.setImageDrawable(null)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        val preview = itemView.findViewById<ImageView>(ViewIds.previewView)
        loadPreview(preview, data)

        // The listener gets the draft this item was built with, the same one passed to
        // loadPreview.
        itemView.setDebouncedClickListener {
            listener.onDraftClick(data)
        }
    }

    private fun loadPreview(imageView: ImageView, draft: VideoDraft) {
        // A trimmer draft's preview frame is taken at its raw trim start. Any other draft uses the
        // frame at 0 ms.
        val startMillis = if (draft is TrimmerDraft) draft.rawStartMillis else 0L
        // Because the executor is a thread pool, previews for several drafts can decode at once
        // instead of one after another.
        PreviewLoaderTask(imageView, startMillis).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, File(draft.path))
    }

    interface OnDraftClickListener {
        fun onDraftClick(draft: VideoDraft)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getSpanSize(): Int {
        return 280
    }
}
