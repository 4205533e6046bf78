/*
 * On a tap, a logged-out user gets the fragment's sign-up page. Otherwise the view model's
 * login-verified step runs.
 */
package com.zalvenix.bermi.rewards

import android.view.View
import com.zalvenix.bermi.common.UserSession as UserHelper

class LoginGuardClickListener(private val adapter: ViewModelObserver): View.OnClickListener {

    override fun onClick(v: View?) {

        if (!UserHelper.getInstance().isLoggedIn) {
            adapter.fragment.showLoginPage()
            return
        }

        adapter.fragment.viewModel.onLoginVerified()
    }
}
