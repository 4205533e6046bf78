/*
 * Fetches one page of followees from the API and reports the outcome to the attached presenter.
 * loadFriends runs the request on an I/O thread, delivers the reply on the main thread and routes
 * data to onFriendsLoaded and failures to onError. attach must be called first, since the
 * callbacks use the presenter it stores. Each subscription is added to the inherited disposables
 * container.
 */
package com.zalvenix.bermi.friends.a;

import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.friends.BaseFriendsPresenter;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.GetFriendRequest;
import com.zalvenix.bermi.retrofit.schema.Friend;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FollowingModelImpl extends BaseFriendsPresenter<FollowingPresenter>
    implements FollowingModel {
  @Override public void attach(FollowingPresenter presenter) {
    view = presenter;
  }

  @Override public void loadFriends(String friendHash, int page) {
    String currentUserHash = UserSession.getInstance().getUserHash();
    // An empty or null hash falls back to the signed-in user.
    String userHash = TextUtils.isEmpty(friendHash) ? currentUserHash : friendHash;
    // The request carries the viewer's hash, the list owner's hash, the fixed value 20 and the
    // page index.
    GetFriendRequest request =
        new GetFriendRequest(currentUserHash, userHash, 20, page);
    disposables.add(
        apiService.getFollowees(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter((Predicate<BaseResponse<List<Friend>>>) response -> response != null) // Filter null response
            .subscribe((Consumer<BaseResponse<List<Friend>>>) response -> {
              // A reply with status false is an API-level failure, and its error is turned into a
              // message.
              if (response.status) {
                view.onFriendsLoaded(response.data);
              } else {
                view.onError(CommonUtils.extractErrorMessage(response.error));
              }
            }, (Consumer<Throwable>) throwable -> {
              // Transport or parsing errors report a null message.
              view.onError(null);
            }));
  }
}
