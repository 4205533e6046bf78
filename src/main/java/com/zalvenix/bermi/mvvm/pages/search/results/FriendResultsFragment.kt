/*
 * Shows user search results from the shared SearchViewModel as FriendItem rows and sends row
 * actions back to it. bindViewModelObservers feeds userResults into updateFriends, which rebuilds
 * the rows and shows or hides the no-result view. onViewReady wires up the adapter, the layout
 * manager and the endless-scroll listener, whose onIndexChanged callback asks for more USER
 * results. Follow and unfollow taps are always tracked, but they reach toggleFollow only when the
 * session is logged in; otherwise a sign-up promo child fragment is shown.
 */
package com.zalvenix.bermi.mvvm.pages.search.results

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.collections.showChildFragment
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.common.ItemAdapter as ComponentAdapter
import com.zalvenix.bermi.common.EventTracker
import com.zalvenix.bermi.common.UserSession as UserHelper
import com.zalvenix.bermi.friends.FriendItem
import com.zalvenix.bermi.friends.FriendItem.FriendActionListener
import com.zalvenix.bermi.mvvm.model.PagedList
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment
import com.zalvenix.bermi.mvvm.pages.search.SearchType
import com.zalvenix.bermi.mvvm.pages.search.SearchViewModel
import com.zalvenix.bermi.profile.ProfileActivity
import com.zalvenix.bermi.retrofit.schema.Friend

class FriendResultsFragment : BasePresenterFragment<PermissionRequester, PermissionRequester, SearchViewModel>(), FriendActionListener {
    /**
     * Created once per fragment on first use; onViewReady and updateFriends both work with this
     * same instance.
     */
    internal val userResultsListAdatper: ComponentAdapter by lazy { ComponentAdapter() }

    override fun getLayoutResId(): Int =
        R.layout.layout_search_results

    private fun showSignUpPromo() {
        showChildFragment(
                SignUpPromoFragment.newInstance(Bundle()), SignUpPromoFragment.TAG)
    }

    override fun onFollowClick(friend: Friend, position: Int) {
        // The event is recorded before the login check, so taps from logged-out users are counted
        // too.
        EventTracker.trackSearchFollowUserResult(context)
        val session = UserHelper.getInstance()
        if (!session.isLoggedIn) {
            showSignUpPromo()
            return
        }
        viewModel.toggleFollow(friend, position)
    }

    /**
     * This takes the same path as onFollowClick: both taps log the same event and end in
     * toggleFollow.
     */
    override fun onUnfollowClick(friend: Friend, position: Int) {
        EventTracker.trackSearchFollowUserResult(context)
        val session = UserHelper.getInstance()
        if (!session.isLoggedIn) {
            showSignUpPromo()
            return
        }
        viewModel.toggleFollow(friend, position)
    }

    override fun onOpenProfile(friend: Friend?) {
        EventTracker.trackSearchVisitUserResult(context)
        // A null friend or a missing userHash skips navigation, but the visit has already been
        // tracked.
        friend?.userHash?.let { ProfileActivity.start(context, it) }
    }

    override fun isLoading(): Boolean {
        // Returns false while loading2 holds no value yet.
        return viewModel.loading2.value ?: false
    }

    override fun onIndexChanged(position: Int) {
        super.onIndexChanged(position)
        // Before the first search there is no query to page through.
        viewModel.searchWithType(SearchType.USER, viewModel.query.value ?: return, false)
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        observe(viewModel.userResults) { friendList: PagedList<Friend> -> updateFriends(friendList) }
        // friendUpdate is observed on its own, apart from the full userResults list.
        viewModel.friendUpdate.observe(this, ItemChangedObserver<Int>(this))
    }

    override fun createViewModel(): SearchViewModel {
        // Uses the host activity, so this must only run while the fragment is attached.
        return obtainViewModel(SearchViewModel::class.java, activity!!)
    }

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        requireView().findViewById<RecyclerView>(ViewIds.searchResultListView).adapter = userResultsListAdatper
        requireView().findViewById<RecyclerView>(ViewIds.searchResultListView).layoutManager = createLayoutManager(userResultsListAdatper)
        // The scroll listener is tagged with the USER ordinal, while VideoResultsFragment passes
        // the VIDEO one.
        attachEndlessScrollListener(requireView().findViewById(ViewIds.searchResultListView), SearchType.USER.ordinal)
    }

    internal fun updateFriends(list: PagedList<Friend>) {
        val isReset: Boolean = list.dataResetSinceLastGet
        // If the adapter is still empty, every loaded item from entireList is mapped; otherwise
        // only dataList is mapped. Either way the rows go to setItems together with the reset
        // flag.
        val entireList: List<Friend> = if (userResultsListAdatper.isEmpty) list.entireList else list.dataList
        val updated = entireList.map { FriendItem(it, this, R.layout.stub_username_search_result) }
        // The empty-result view shows only when no rows were built and the list is not flagged
        // isNullList.
        requireView().findViewById<NoSearchResultView>(ViewIds.noResultView).isVisible = updated.isEmpty() && !list.isNullList
        userResultsListAdatper.setItems(updated, isReset)
    }
}
