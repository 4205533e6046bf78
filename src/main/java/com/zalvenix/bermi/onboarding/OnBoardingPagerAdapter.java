/*
 * Supplies two tabs to a ViewPager: position 0 gets a new SignUpFragment titled with the sign_up
 * string, and any other position gets a new LoginFragment titled with login_sep. It also remembers
 * the page last passed to setPrimaryItem, so the host fragment can forward permission results to
 * the page on screen.
 */
package com.zalvenix.bermi.onboarding;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.onboarding.signin.LoginFragment;
import com.zalvenix.bermi.onboarding.signup.SignUpFragment;

public class OnBoardingPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept only to resolve tab titles.
     */
    private Context context;

    private Fragment currentFragment;

    public OnBoardingPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is already in the
        // manager, so a fresh instance is not created on every swipe.
        if (position == 0)
            return SignUpFragment.newInstance();
        else
            return LoginFragment.newInstance();
    }

    @Override
    public int getCount() {
        // Returns 2, matching the two positions that getItem and getPageTitle tell apart.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position != 0 ? context.getString(R.string.login_sep) :
            context.getString(R.string.sign_up);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The stored page is replaced only when a different object arrives, and the superclass
        // call runs either way.
        if (getCurrentFragment() != object) {
            this.currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

}
