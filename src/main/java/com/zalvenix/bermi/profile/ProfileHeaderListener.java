/*
 * Host callbacks the profile fragment uses for editing, empty state and login.
 */
package com.zalvenix.bermi.profile;

import com.zalvenix.bermi.common.FragmentCallbacks;

public interface ProfileHeaderListener extends FragmentCallbacks {
	void onEditClick();
	void showEmptyState();
	void hideEmptyState();
	boolean isLoggedIn();
}
