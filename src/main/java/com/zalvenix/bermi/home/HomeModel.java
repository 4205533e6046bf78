/*
 * Model contract that resolves an invite code to a user hash.
 */
package com.zalvenix.bermi.home;

import com.zalvenix.bermi.mvp.Attachable;

public interface HomeModel extends Attachable<HomePresenter> {
	void fetchUserHash(String inviteCode);
}
