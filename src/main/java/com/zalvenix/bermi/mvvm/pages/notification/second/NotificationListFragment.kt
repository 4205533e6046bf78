/*
 * Shows the systemNotifications list from NotificationViewModel in a vertical RecyclerView with
 * date headers. Each index change calls loadSystemNotifications, and each emission replaces the
 * adapter's items wholesale. Detaching the view model calls reloadSystemNotifications. The
 * RecyclerView gets the shared adapter, a linear layout manager, DateHeaderDecoration and an
 * endless scroll listener once the view is ready.
 */
package com.zalvenix.bermi.mvvm.pages.notification.second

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
         * Passing no bundle leaves the arguments null.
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
     * The adapter is built lazily on first access, so whichever of the observer and onViewReady
     * runs first creates it, and the other reuses it.
     */
    private val listAdaptor by lazy { ComponentAdapter() }

    override fun onIndexChanged(index: Int) {
        super.onIndexChanged(index)
        requireViewModel().loadSystemNotifications()
    }

    /**
     * Detaching does nothing here except ask the view model to reload system notifications.
     */
    override fun detachViewModel() {
        requireViewModel().reloadSystemNotifications()
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        requireViewModel().systemNotifications observe { listAdaptor.updateItems(it) }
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
        // findViewById has no type argument here, so Kotlin infers it from the parameter type of
        // attachEndlessScrollListener. The value 1 is passed where the first variant passes 0.
        attachEndlessScrollListener(
            requireView().findViewById(ViewIds.listView),
            1
        )
    }

    /**
     * The view model is requested with the parent fragment as owner when one exists, falling back
     * to this fragment.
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
