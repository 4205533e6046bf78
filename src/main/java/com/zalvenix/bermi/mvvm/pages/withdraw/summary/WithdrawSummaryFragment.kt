/*
 * Shows a withdrawal summary by copying three text streams from a WithdrawViewModel into three
 * TextViews. The view model comes from obtainViewModel with the host activity passed in. Views are
 * found through a map from id to view that is built on first use and emptied in onDestroyView.
 * Each onResume calls selectEmogiMode on the view model before the screen is shown again.
 */
package com.zalvenix.bermi.mvvm.pages.withdraw.summary

import android.view.View
import android.widget.TextView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.mvvm.pages.withdraw.WithdrawViewModel

class WithdrawSummaryFragment : BasePresenterFragment<PermissionRequester, PermissionRequester, WithdrawViewModel>() {

    /**
     * Lazily created in findCachedViewById. It holds views from the current view hierarchy only,
     * because onDestroyView clears it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onResume() {
        super.onResume()
        requireViewModel().selectEmogiMode()
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()

        // Each observer writes into a view fetched through the cache, so only the first emission
        // for a given id pays for findViewById.
        observe(requireViewModel().iostAddress2) { t ->
            (findCachedViewById(ViewIds.addressView) as TextView).text = t
        }
        observe(requireViewModel().feeText2) { t ->
            (findCachedViewById(ViewIds.withdrawalFeeView) as TextView).text = t
        }
        observe(requireViewModel().statusText2) { t ->
            (findCachedViewById(ViewIds.netReceivedView) as TextView).text = t
        }
    }

    override fun createViewModel(): WithdrawViewModel {
        return obtainViewModel(WithdrawViewModel::class.java, requireActivity())
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_withdraw_summary
    }

    // Looks views up once and keeps them until the view is destroyed
    fun findCachedViewById(id: Int): View? {
        // The map is created on the first lookup, so a fragment that never binds views allocates
        // none.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            // Before onCreateView or after onDestroyView there is no root, so this returns null
            // and stores nothing.
            val root = getView() ?: return null
            // A null result is stored but still fails the null check on the next call, so a
            // missing id is looked up again each time.
            view = root.findViewById(id)
            cache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied after the view is gone so a recreated view never gets views from the old
        // hierarchy.
        clearViewCache()
    }

    companion object {
        fun newInstance() = WithdrawSummaryFragment()
    }
}
