/*
 * Shows the ugcNotifications list from NotificationViewModel in a vertical RecyclerView with date
 * headers. Each index change calls loadUgcNotifications, and every emission replaces the adapter's
 * items. Detaching the view model triggers reloadUgcNotifications. The list view is set up with
 * the lazily made adapter, a linear layout manager, DateHeaderDecoration and endless scrolling
 * once the view is ready.
 */
package com.zalvenix.bermi.mvvm.pages.notification.third

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.common.ItemAdapter as ComponentAdapter
import com.zalvenix.bermi.mvvm.pages.notification.DateHeaderDecoration
import com.zalvenix.bermi.mvvm.pages.notification.NotificationViewModel

class NotificationListFragment : BasePresenterFragment<PermissionRequester,
        PermissionRequester, NotificationViewModel>() {

    companion object {
        /**
         * The bundle is stored as the fragment's arguments, and a null bundle leaves them null.
         */
        fun newInstance(bundle: Bundle? = null): NotificationListFragment {
            return NotificationListFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getLayoutResId(): Int =
        R.layout.fragment_notification_list

    /**
     * Created once on first access and kept for the fragment's lifetime, so view setup and the
     * observer share the same adapter.
     */
    private val listAdaptor by lazy { ComponentAdapter() }

    override fun onIndexChanged(index: Int) {
        super.onIndexChanged(index)
        requireViewModel().loadUgcNotifications()
    }

    /**
     * On detach only reloadUgcNotifications runs, and no other cleanup happens here.
     */
    override fun detachViewModel() {
        requireViewModel().reloadUgcNotifications()
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        requireViewModel().ugcNotifications observe { listAdaptor.updateItems(it) }
    }

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        requireView().findViewById<RecyclerView>(ViewIds.listView).adapter =
            listAdaptor
        requireView().findViewById<RecyclerView>(ViewIds.listView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.listView).addItemDecoration(
            DateHeaderDecoration(
                context!!
            )
        )
        // The list's type is inferred from the listener's parameter. The value 2 is passed here,
        // against 0 and 1 in the other two variants.
        attachEndlessScrollListener(
            requireView().findViewById(ViewIds.listView),
            2
        )

    }

    /**
     * The owner is the parent fragment if present, else this fragment.
     */
    override fun createViewModel(): NotificationViewModel = obtainViewModel(
        NotificationViewModel::class.java,
        parentFragment ?: this
    )

    override fun isRefreshEnabled(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
