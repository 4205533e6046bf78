package com.zalvenix.bermi.friends;

import com.zalvenix.bermi.common.FragmentCallbacks;

/**
 * Host callbacks that track changes of the followee count.
 */

public interface FriendsHost extends FragmentCallbacks {
    /**
     * delta is +1 per follow and -1 per unfollow. The host sums them.
     */
    void changeFolloweeCount(int delta);
}
