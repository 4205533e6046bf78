/*
 * Shows the allNotifications list from NotificationViewModel in a vertical RecyclerView with date
 * headers. Each index change calls loadPage, and each emission replaces the adapter's items.
 * Detaching the view model calls reloadAll. The list, its layout manager, its decoration and
 * endless scrolling are wired up once the view is ready.
 */
package com.zalvenix.bermi.mvvm.pages.notification.first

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
         * A null bundle is accepted and simply leaves the fragment's arguments null.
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
     * The adapter is created on first use and then reused, so the observer and the RecyclerView
     * always share this one instance.
     */
    private val listAdaptor by lazy { ComponentAdapter() }

    override fun onIndexChanged(index: Int) {
        super.onIndexChanged(index)
        requireViewModel().loadPage()
    }

    override fun detachViewModel() {
        requireViewModel().reloadAll()
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        requireViewModel().allNotifications observe { listAdaptor.updateItems(it) }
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
        // The second argument is 0 here, while the fragments under second and third pass 1 and 2
        // with the same list setup.
        attachEndlessScrollListener(
            requireView().findViewById<RecyclerView>(ViewIds.listView),
            0
        )
    }

    /**
     * The owner is the parent fragment when this one is nested, otherwise this fragment itself.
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
