/*
 * Shows content notifications as a paged list with date-header decoration and opens the video
 * screen when a notification is chosen. The view model supplies both the items and the navigation
 * events. bindViewModelObservers subscribes to both and loads the first page, and later pages are
 * loaded by onIndexChanged, which the endless scroll listener from observeLayout drives.
 * onViewReady sets up the app bar and the RecyclerView, and observeLayout wires the back button
 * and scrolling.
 */
package com.zalvenix.bermi.mvvm.pages.notifications

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.ItemAdapter as ComponentAdapter
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.common.collections.launchActivity
import com.zalvenix.bermi.mvvm.pages.AppBarView
import com.zalvenix.bermi.mvvm.pages.notification.DateHeaderDecoration
import com.zalvenix.bermi.video.BermiVideoActivity

class ContentNotificationFragment :
    BasePresenterFragment<PermissionRequester, AppBarView, NotificationsViewModel>() {

    private val listAdaptor: ComponentAdapter by lazy { ComponentAdapter() }

    override fun onIndexChanged(index: Int) {
        super.onIndexChanged(index)
        // Each index change requests another page from the view model.
        requireViewModel().loadNextPage()
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        this@ContentNotificationFragment.observe(requireViewModel().getNotifications()) { items ->
            listAdaptor.updateItems(items)
        }
        observe(requireViewModel().getNavigationEvents(), {
            // An event whose content getContentIfNotHandled returns as null is skipped. Otherwise
            // page index 0 is added to the event's bundle before BermiVideoActivity is launched
            // with it.
            it.getContentIfNotHandled()?.also {
                it.putInt("com.zalvenix.bermi.Activity.EXTRA_PAGE", 0)
                this.launchActivity(BermiVideoActivity::class.java, it)
            }
        })
        requireViewModel().loadNextPage()
    }

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        hostActivity?.getAppBar()
            ?.setTitleRes(R.string.content_notifications_title)
            ?.clearRightActions()
            ?.setBackEnabled(true)
            ?.setBottomLineVisible(false)
            ?.setBackgroundResource(R.color.backgroundWhite)
        // The same RecyclerView is looked up once for each of these three setup steps.
        requireView().findViewById<RecyclerView>(ViewIds.listView).adapter = listAdaptor
        requireView().findViewById<RecyclerView>(ViewIds.listView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.listView)
            .addItemDecoration(DateHeaderDecoration(context!!))
    }

    override fun observeLayout(layout: View) {
        super.observeLayout(layout)
        hostActivity?.getAppBar()?.setLeftIconClickListener { goBack() }
        attachEndlessScrollListener(requireView().findViewById<RecyclerView>(ViewIds.listView))
    }

    override fun createViewModel(): NotificationsViewModel {
        return obtainViewModel(NotificationsViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_content_notification
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        /**
         * Returned fragments carry the given bundle as their arguments, and a null bundle leaves
         * them without arguments.
         */
        fun newInstance(args: Bundle?): ContentNotificationFragment {
            return ContentNotificationFragment().apply { arguments = args }
        }
    }
}
