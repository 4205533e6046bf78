/*
 * Binds a category camera prompt into a list item: the image, count, description and hashtags are
 * filled in, and a click opens the media picker through PromptClickListener. The image's target
 * size is computed once per bind and drives both the image load and the preview's aspect ratio.
 */
package com.zalvenix.bermi.video.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.common.ui.ImageUtils
import com.zalvenix.bermi.mvvm.model.schema.CategoryCameraPrompt
import kotlinx.android.synthetic.main.stub_categ_camera_prompt.view.*

class CameraPromptAdapter(prompt: CategoryCameraPrompt)
    : BaseItem<CameraPromptAdapter.CameraPromptViewHolder, CategoryCameraPrompt>(prompt, R.layout.stub_categ_camera_prompt) {

    // Gives PromptClickListener the prompt data, whose hashtags it puts on the intent.
    companion object {
        @JvmStatic fun getPrompt(adapter: CameraPromptAdapter) =  adapter.data
    }

    override fun wrapViewHolder(view: View) = CameraPromptViewHolder(view)

    override fun onBindViewHolder(holder: CameraPromptViewHolder, position: Int) {
        val context = holder.itemView.context
        val targetSize = ImageUtils.parseTargetSize(data.image.link, data.image.resolution)

        holder.itemView.previewView.loadImage(data.image.link, targetSize)
        holder.itemView.countTextView.text = data.count.toString()
        holder.itemView.setOnClickListener(PromptClickListener(this, targetSize, context))
        holder.itemView.descriptionTextView.text = data.description
        holder.itemView.hashtagTextView.text = data.hashtags

        val ratio =
                targetSize.width / targetSize.height.toFloat()

        // Width over height, floored at 0.6: a 600x1200 target gives 0.5, raised to 0.6, while
        // 1080x1080 keeps 1.0.
        holder.itemView.previewView.setAspectRatio(
                Math.max(ratio,
                        0.6f
                )
        )
    }

    override fun getSpanSize() = 420

    inner class CameraPromptViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) { }
}
