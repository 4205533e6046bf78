/*
 * Shared base for a paged list of users who can be followed or unfollowed, shown in a RecyclerView
 * under a profile app bar. Each Friend from the presenter is wrapped in a FriendItem whose taps
 * come back here; this fragment checks login, raises requestInFlight and asks the presenter to
 * follow or unfollow. The presenter's success or error callback clears the flag, redraws the rows
 * and tells the host how the followee count changed. Endless scrolling calls loadMore, and
 * showFriends hands each page to the adapter and turns the scroll listener on or off by hasNext.
 * Subclasses supply the title and the concrete presenter type.
 */
package com.zalvenix.bermi.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EmptyStateAdapter;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.ui.EndlessScrollListener;
import com.zalvenix.bermi.mvp.MvpPageFragment;
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment;
import com.zalvenix.bermi.profile.ProfileActivity;
import com.zalvenix.bermi.profile.ProfileAppBar;
import com.zalvenix.bermi.retrofit.schema.Friend;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFriendsFragment<P extends FriendListPresenter> extends MvpPageFragment<P, FriendsHost>
        implements FriendListView<P>, FriendItem.FriendActionListener, EndlessScrollListener.LoadMoreListener {

    protected ProfileAppBar appBar;

    protected RecyclerView recyclerView;
    protected EndlessScrollListener scrollListener;

    /**
     * Set true just before a follow or unfollow call and cleared in onFollowSuccess,
     * onUnfollowSuccess and onError; rows read it through isLoading and ignore taps while it is
     * true.
     */
    protected boolean requestInFlight;

    /**
     * Used instead of calling the presenter when no user is logged in; the host's parentListener
     * shows the dialog under its TAG.
     */
    private void showLoginPrompt() {
        SignUpPromoFragment dialog = SignUpPromoFragment.newInstance(new Bundle());
        parentListener.showDialogFragment(dialog, SignUpPromoFragment.TAG);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_friends;
    }

    @Override
    protected void initViews(View view) {

        appBar = (ProfileAppBar) view.findViewById(R.id.appBar);
        appBar.setTitleText( getTitle() )
                .setMenuEnabled(false)
                .setBackEnabled(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createLayoutManager(adapter));
        // The listener calls onLoadMore on this fragment, and showFriends switches it on or off
        // with each page's hasNext flag.
        scrollListener = new EndlessScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    protected abstract String getTitle();

    @Override
    public void showFriends(List<Friend> friends, boolean hasNext) {

        // Raw list because it may hold FriendItem rows or the EmptyStateAdapter placeholder.
        List friendItems = new ArrayList<>();

        for (Friend friend : friends) {
            friendItems.add(new FriendItem( friend, this ));
        }

        // Nothing was loaded and the list is still empty
        if (friendItems.isEmpty() && adapter.getItemCount() == 0) {
            friendItems.add( new EmptyStateAdapter( R.string.no_content ) );
        }

        // An empty page with rows already shown adds nothing but still updates the scroll flag;
        // for example a last page of 0 friends with hasNext false just stops further loading.
        adapter.setItems( friendItems, false );

        scrollListener.setEnabled( hasNext );
    }

    @Override
    public boolean isFriendsEnabled() {

        // Only the ARG_NO_FRIENDS key decides: true there disables the list, and with no arguments
        // or no key the list is enabled.
        if(getArguments() != null && getArguments().containsKey( "ARG_NO_FRIENDS" )){
            return !getArguments().getBoolean("ARG_NO_FRIENDS", false );
        }

        return true;
    }

    @Override
    public boolean isListEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public boolean isLoading() {
        return requestInFlight;
    }

    /**
     * Logged-out users get the sign-up prompt and the flag stays false; otherwise the flag is
     * raised before the request, so taps on any row are ignored until a result arrives.
     */
    @Override
    public void onFollowClick(Friend friend, int position) {
        if(!UserSession.getInstance().isLoggedIn()){
            showLoginPrompt();
        } else {
            requestInFlight = true;
            presenter.follow(friend);
        }
    }

    @Override
    public void onUnfollowClick(Friend friend, int position) {
        if(!UserSession.getInstance().isLoggedIn()){
            showLoginPrompt();
        } else {
            requestInFlight = true;
            presenter.unfollow(friend);
        }
    }

    @Override
    public void onOpenProfile(Friend friend) {
        ProfileActivity.start(getContext(), friend.getUserHash());
    }

    /**
     * Rebinding every row on return lets each FriendItem read its Friend's current followed state
     * again; the null check covers a fragment whose adapter was never set.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
       // Ignored while no presenter is set.
       if(presenter!=null) {
           presenter.loadMore();
       }
    }

    @Override
    protected void afterViewCreated() {
        // The back arrow finishes the host activity; when that host is FriendsActivity, finish
        // sends the followee change result first.
        appBar.setLeftClickListener(view -> {
            getActivity().finish();
        });
    }

    /**
     * Null when there are no arguments or no ARG_TARGET_USER_HASH entry.
     */
    protected String getTargetUserHash() {

        if (getArguments() == null) {
            return null;
        }

        return getArguments().getString("ARG_TARGET_USER_HASH", null);
    }

    /**
     * The presenter has already set followedByMe on the Friend, so the rebind shows the new
     * button; the host count goes up by one for each successful follow.
     */
    @Override
    public void onFollowSuccess(Friend friend) {
        requestInFlight = false;
        adapter.notifyDataSetChanged();
        parentListener.changeFolloweeCount(1);
    }

    @Override
    public void onUnfollowSuccess(Friend friend) {
        requestInFlight = false;
        adapter.notifyDataSetChanged();
        parentListener.changeFolloweeCount(-1);
    }

    /**
     * A null message falls back to the generic fetch-failure text, and clearing the flag lets rows
     * take taps again.
     */
    @Override
    public void onError(String error) {
        if (error == null) {
            error = getString(R.string.fail_to_fetch_data);
        }
        requestInFlight = false;
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }
}
