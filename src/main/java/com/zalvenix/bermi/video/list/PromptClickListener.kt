/*
 * Handles a tap on a camera prompt: it logs a tracking event, then starts SingleFragmentActivity
 * with extras naming MediaPickerFragment as the page and carrying the prompt's hashtags.
 */
package com.zalvenix.bermi.video.list

import android.content.Context
import android.content.Intent
import android.view.View
import com.zalvenix.bermi.common.EventTracker
import com.zalvenix.bermi.mvvm.pages.SingleFragmentActivity
import com.zalvenix.bermi.mvvm.pages.media.MediaPickerFragment
import com.facebook.imagepipeline.common.ResizeOptions

internal class PromptClickListener(
        private val adapter: CameraPromptAdapter,
        private val size: ResizeOptions,
        private val context: Context)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        EventTracker.trackClickUploadPromptInExplore(context)

        val intent = Intent (context, SingleFragmentActivity::class.java)
        // The fragment class goes in as a Serializable extra under this key.
        intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", MediaPickerFragment::class.java)
        intent.putExtra("ARG_HASHTAG", CameraPromptAdapter.getPrompt(adapter).hashtags)

        context.startActivity(intent)
    }
}
