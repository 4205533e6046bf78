/*
 * Hosts the onboarding flow: it starts with an OnBoardingPagerFragment built from the launching
 * intent's extras, and fragments shown later replace the child container's content and are pushed
 * on the back stack. initViews builds a Google sign-in client that fragments reach through
 * getSignInClient, and finds the app bar that getAppBar hands out. Both stay null until initViews
 * has run. Back presses go to BasePresenterFragments first and fall back to the default handling.
 */
package com.zalvenix.bermi.onboarding;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.base.BasePresenterFragment;
import com.zalvenix.bermi.common.collections.FragmentExtKt;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.FragmentHostActivity;
import com.zalvenix.bermi.mvvm.pages.AppBarView;
import com.zalvenix.bermi.profile.ProfileAppBar;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class OnBoardingActivity extends FragmentHostActivity implements OnBoardingView, AppBarView {
    private ProfileAppBar appBar;
    GoogleSignInClient signInClient;

    GoogleSignInOptions signInOptions;

    @Override
    public void showFragment(Fragment fragment, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Custom animations are set only when the caller asks to animate.
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.pop_in, R.anim.pop_out);
        }
        // The unique tag is computed for every fragment but used only when the fragment is not a
        // BaseFragment, whose own instance tag wins.
        String tag = FragmentExtKt.getUniqueTag(fragment);
        transaction.replace(R.id.child_fragment_container, fragment, fragment instanceof BaseFragment ? ((BaseFragment) fragment).getInstanceTag() : tag);
        // A null name makes each shown fragment its own unnamed back-stack entry, so one back
        // press pops one fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public <F extends Fragment> void switchPage(F fragment, boolean overwriteStack, boolean addToBackStack) {
        // The flags are passed to showFragment in a different order from this method's own
        // parameters.
        showFragment(fragment, addToBackStack, overwriteStack);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.onboading_layout;
    }

    @Override
    protected void initViews() {
        // Adds an ID token for the client ID in resources, plus the user's email, on top of
        // DEFAULT_SIGN_IN.
        signInOptions =
            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_client_id))
                .requestEmail().build();

        signInClient = GoogleSignIn.getClient(this, signInOptions);

        appBar = findViewById(R.id.appBar);

    }

    public GoogleSignInClient getSignInClient() {
        return signInClient;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {

        // Fragments are asked in the fragment manager's order, and the first one that reports the
        // press as handled ends the loop, so later fragments are not asked and the activity does
        // not go back.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BasePresenterFragment && ((BasePresenterFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }


    @Override
    public BaseFragment createInitialFragment(Bundle savedInstanceState) {
        // getExtras is null when the intent carries none, and the extras become the pager
        // fragment's arguments, which its page selection checks for null.
        return OnBoardingPagerFragment.newInstance(getIntent().getExtras());
    }


    @Override
    public void requestPermissions2(int requestCode, String... permissions) {
        super.requestPermissions2(requestCode, permissions);
    }

    @Override
    public ProfileAppBar getAppBar() {
        return appBar;
    }
}
