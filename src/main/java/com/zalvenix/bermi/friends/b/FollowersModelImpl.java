package com.zalvenix.bermi.friends.b;

import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.friends.BaseFriendsPresenter;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.GetFriendRequest;
import com.zalvenix.bermi.retrofit.schema.Friend;

import d.b.a.b.b_2;
import d.b.c.m;

import java.util.List;

/**
 * Fetches followers twenty per page and passes the result or error to the attached presenter.
 */
public class FollowersModelImpl extends BaseFriendsPresenter<FollowersPresenter>
    implements FollowersModel {
  @Override public void attach(FollowersPresenter presenter) {
    view = presenter;
  }

  @Override public void loadFriends(String friendHash, int page) {
    String currentUserHash = UserSession.getInstance().getUserHash();
    // A null or empty target hash falls back to the signed-in user.
    String userHash = TextUtils.isEmpty(friendHash) ? currentUserHash : friendHash;
    GetFriendRequest request =
        new GetFriendRequest(currentUserHash, userHash, 20, page);
    disposables.b(apiService.getFollowers(request)
        .b(d.b.i.b_2.b())
        .a(b_2.a())
        .a((m<BaseResponse<List<Friend>>>) response -> response != null) // Filter null response
        .a((d.b.c.g_2<BaseResponse<List<Friend>>>) response -> {
          // Null responses are already filtered out, so only the status flag chooses between data
          // and error.
          if (response.status) {
            view.onFriendsLoaded(response.data);
          } else {
            view.showError(CommonUtils.extractErrorMessage(response.error));
          }
        }, (d.b.c.g_2<Throwable>) throwable -> {
          // Any thrown error reports null instead of its message.
          view.showError(null);
        }));
  }
}
