/*
 * Lists the saved video drafts in a three-column grid, where each cell shows a preview frame and a
 * title, and reopens a tapped draft in the media picker. The drafts are fetched from the
 * repository each time the page resumes. They are sorted by VideoDraft's own ordering and swapped
 * into the inner adapter. The subscription sits in a CompositeDisposable that is cleared in
 * onStop, so a fetch still running when the page stops never delivers. Preview frames are loaded
 * on every bind by a PreviewLoaderTask on the shared AsyncTask thread pool.
 */
package com.zalvenix.bermi.mvvm.pages.drafts

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.pages.AppBarView
import com.zalvenix.bermi.mvvm.pages.SingleFragmentActivity
import com.zalvenix.bermi.mvvm.pages.media.MediaPickerFragment
import com.zalvenix.bermi.mvvm.pages.mediaprocessing.PreviewLoaderTask
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * The drafts page: the saved camera and trimmer drafts, newest first. A tap reopens the draft in
 * the media picker (ARG_VIDEO_DRAFT), which picks the capture or the library tab for it.
 */
class PagePresenterFragment : Fragment() {

    /**
     * Cleared rather than disposed in onStop, because a disposed CompositeDisposable would refuse
     * the next fetch added in onResume.
     */
    private val disposables = CompositeDisposable()
    private val adapter = DraftsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_drafts, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppBarView)?.getAppBar()
            ?.setTitleRes(R.string.drafts_title)
            ?.clearRightActions()
            ?.setBackEnabled(true)
            ?.setLeftIconClickListener { activity?.onBackPressed() }
        val list = view.findViewById<RecyclerView>(ViewIds.recyclerView)!!
        // The grid has three columns per row.
        list.layoutManager = GridLayoutManager(context, 3)
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume picks up drafts saved or deleted while another page was on top.
        loadDrafts()
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
    }

    private fun loadDrafts() {
        disposables.add(RepositoryProvider.getRepository(requireContext()).fetchVideoDrafts()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ drafts ->
                adapter.drafts = drafts.sorted()
                adapter.notifyDataSetChanged()
                // The calls on view are null-safe, so a result that arrives with no view updates
                // only the adapter.
                view?.findViewById<TextView>(R.id.empty_view)?.visibility =
                    if (drafts.isEmpty()) View.VISIBLE else View.GONE
            }, {
                // A failed fetch looks the same as having no drafts: an empty grid with the empty
                // view shown.
                adapter.drafts = emptyList()
                adapter.notifyDataSetChanged()
                view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.VISIBLE
            }))
    }

    private fun openDraft(draft: VideoDraft) {
        val intent = Intent(context, SingleFragmentActivity::class.java)
        // SingleFragmentActivity takes the page to show as a class in EXTRA_PAGE, and the draft
        // itself goes under ARG_VIDEO_DRAFT.
        intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", MediaPickerFragment::class.java)
        intent.putExtra("ARG_VIDEO_DRAFT", draft)
        startActivity(intent)
    }

    /**
     * An inner class, so rows can call the fragment's openDraft and getString.
     */
    private inner class DraftsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var drafts: List<VideoDraft> = emptyList()

        /**
         * The holder is an anonymous class with no cached views, so each bind looks up its views
         * again.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_video_draft, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val draft = drafts[position]
            val preview = holder.itemView.findViewById<ImageView>(ViewIds.previewView)!!
            // Clearing the image first keeps a recycled cell from showing the previous draft's
            // frame while the new one loads.
            preview.setImageDrawable(null)
            // A trimmer draft's frame is taken at rawStartMillis + offsetMillis; for example, 4000
            // + 1500 gives 5500. Every other draft starts at 0.
            val startMillis = if (draft is TrimmerDraft) draft.rawStartMillis + draft.offsetMillis else 0L
            // Each bind starts its own task on the draft's file. THREAD_POOL_EXECUTOR lets
            // previews load in parallel instead of one after another.
            PreviewLoaderTask(preview, startMillis).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, File(draft.path))
            holder.itemView.findViewById<TextView>(ViewIds.titleView)!!.text =
                draft.title?.takeIf { it.isNotEmpty() } ?: getString(R.string.drafts_untitled)
            holder.itemView.setOnClickListener { openDraft(draft) }
        }

        override fun getItemCount(): Int = drafts.size
    }

    companion object {
        @JvmStatic
        fun newInstance(arguments: Bundle?): PagePresenterFragment =
            PagePresenterFragment().also { it.arguments = arguments }
    }
}
