/*
 * Hosts either the following or the followers list, chosen by EXTRA_PAGE in the starting intent,
 * and passes the intent's bundle to that fragment as arguments. It sums the follow and unfollow
 * deltas the fragment reports and, on finish or back, returns the net change as
 * DATA_FOLLOWEE_CHANGE with RESULT_OK.
 */
package com.zalvenix.bermi.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.FragmentHostActivity;
import com.zalvenix.bermi.friends.b.FollowersFragment;
import com.zalvenix.bermi.friends.a.FollowingFragment;

public class FriendsActivity extends FragmentHostActivity implements FriendsHost {

    /**
     * Net change, e.g. two follows and one unfollow give 1 + 1 - 1 = 1.
     */
    private int followeeChangeCount = 0;

    private void sendChangeResult() {
        // A net change of zero sets no result, so following and then unfollowing the same user
        // leaves the activity's result as it was.
        if (followeeChangeCount == 0) {
            return;
        }

        Intent resultData = new Intent();
        resultData.putExtra("DATA_FOLLOWEE_CHANGE", followeeChangeCount);
        setResult(Activity.RESULT_OK, resultData);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_follower_followee;
    }

    @Override
    public BaseFragment createInitialFragment(Bundle savedInstanceState) {
        Bundle args = null;
        int page = 0;
        if( getIntent() != null ){
            args = getIntent().getBundleExtra( "com.zalvenix.bermi.Activity.BUNDLE" );
            page = getIntent().getIntExtra( "EXTRA_PAGE", 0 );
        }

        // Only 1 picks the following list; 0, a missing extra or any other value shows followers.
        switch (page) {
            case 1:
                return FollowingFragment.newInstance(args);
            default:
                return FollowersFragment.newInstance(args);
        }
    }

    @Override
    public void changeFolloweeCount(int delta) {
        followeeChangeCount += delta;
    }

    @Override
    public void finish() {
        sendChangeResult();
        super.finish();
    }

    /**
     * Both exits set the result; when onBackPressed ends in finish, the same value is simply set
     * twice.
     */
    @Override
    public void onBackPressed() {
        sendChangeResult();
        super.onBackPressed();
    }
}
