/*
 * Base presenter for a paged friend list. It asks its model for pages of Friend items for one
 * user, keeps every accepted page in memory and forwards model callbacks to whichever view is
 * attached. attachView either requests page 0 or, when the view already holds rows, replays the
 * cached list. loadMore asks for the page after the last one received. Subclasses must assign and
 * attach model in their constructor, and callbacks that arrive while no view is attached are
 * dropped.
 */
package com.zalvenix.bermi.friends;

import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.retrofit.schema.Friend;

import java.util.ArrayList;
import java.util.List;

public abstract class FriendListPresenter2<V extends FriendListView, M extends FriendActionView>
    implements FriendListPresenter<V, M> {
  /**
   * Null whenever detached; each view-facing callback checks it before touching the UI.
   */
  protected V view;
  /**
   * Never assigned here; the subclass constructor sets it, and follow, unfollow, loadMore and
   * attachView call it without a null check.
   */
  protected M model;
  protected int page;
  protected String userId;
  /**
   * Grows by one page per accepted onFriendsLoaded and survives detach, so attachView can replay
   * it.
   */
  protected List<Friend> friends;
  protected boolean hasNextPage = true;

  public FriendListPresenter2(String userId) {
    this.userId = userId;
    this.friends = new ArrayList<>();
    // -1 so the first successful load (page 0) moves it to 0, and loadMore then asks for page
    // 1.
    this.page = -1; // no page loaded yet
  }

  @Override public void onCreate() {
  }

  @Override public void onFriendClick(Friend friend) {
    if (view == null) return;
    view.onOpenProfile(friend);
  }

  @Override public void follow(Friend friend) {
    model.follow(friend);
  }

  @Override public void unfollow(Friend friend) {
    model.unfollow(friend);
  }

  @Override public void loadMore() {
    // The next page is derived from the last accepted one: once page 0 has arrived, page is 0 and
    // this asks for 1. Because page advances only in onFriendsLoaded, two calls before a reply
    // both ask for the same page.
    model.loadFriends(userId, page + 1);
  }

  @Override public boolean hasNextPage() {
    return hasNextPage;
  }

  @Override public boolean isCurrentUser() {
    String currentUserHash = UserSession.getInstance().getUserHash();
    // TextUtils.equals compares null-safely, so a null session hash matches only a null userId.
    return TextUtils.equals(currentUserHash, userId);
  }

  @Override public void detach() {
    // Only the view is cleared; the model, page counter and cached friends stay for the next
    // attachView.
    view = null;
  }

  @Override public void attachView(V view) {
    this.view = view;

    // The choice follows the view's own list state, not the cached friends, so view must be
    // non-null here.
    if (this.view.isListEmpty()) {
      // Data is empty, trigger request
      model.loadFriends(userId, 0);
    } else {
      // Data is available, don't need to request them again
      this.view.showFriends(friends, false);
    }
  }

  @Override public void onFriendsLoaded(List<Friend> friends) {
    // A page that arrives while detached is discarded without advancing page, so loadMore would
    // ask for that page again.
    if (view == null) return;
    page++;
    this.friends.addAll(friends);
    // An empty page ends paging: a reply with no rows flips hasNextPage to false.
    hasNextPage = !friends.isEmpty();
    // Passes only the newly received page, while attachView passes the whole cached list with
    // hasNextPage false.
    view.showFriends(friends, hasNextPage);
  }

  @Override public void onFollowSuccess(Friend friend) {
    if (view == null) return;
    view.onFollowSuccess(friend);
  }

  @Override public void onUnfollowSuccess(Friend friend) {
    if (view == null) return;
    view.onUnfollowSuccess(friend);
  }

  @Override public void onError(String error) {
    if (view == null) return;
    view.onError(error);
  }

  @Override public void onDestroy() {
  }
}
