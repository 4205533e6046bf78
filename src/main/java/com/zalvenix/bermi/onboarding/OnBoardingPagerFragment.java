/*
 * Shows the sign-up and login tabs in a ViewPager linked to a TabLayout, under the activity's app
 * bar reached through parentListener. initViews wires the adapter and tabs, starts on the first
 * tab and clears the app bar title. afterViewCreated then turns on the close icon. Permission
 * results go to the page the adapter last made primary. setLoading shows or hides a full-screen
 * loading view over the pages. The launching intent's extras become the arguments, and
 * launchNextSequencePage reads a page number from them to pick the tab.
 */
package com.zalvenix.bermi.onboarding;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.ChildFragmentHost;
import com.zalvenix.bermi.common.view.FullScreenLoadingView;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.Disposable;

public class OnBoardingPagerFragment extends ChildFragmentHost<OnBoardingView>
    implements LoadingView {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FullScreenLoadingView loadingView;
    private OnBoardingPagerAdapter pagerAdapter;
    private Disposable disposable;

    public static OnBoardingPagerFragment newInstance(Bundle extras) {
        OnBoardingPagerFragment fragment = new OnBoardingPagerFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.onboard_fragment_layout;
    }

    @Override
    public int getContainerId() {
        return R.id.viewPager;
    }

    @Override
    protected void initViews(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        // The child fragment manager owns the page fragments, so they are tied to this fragment's
        // lifecycle rather than the activity's.
        pagerAdapter = new OnBoardingPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Starts on sign-up, which launchNextSequencePage may later change.
        viewPager.setCurrentItem(0);

        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        loadingView = view.findViewById(R.id.pageLoadingView);

        // parentListener must already be set, since the app bar is reached through it.
        parentListener.getAppBar().setTitle("");

    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] permissions) {
        // Only the page last passed to the adapter's setPrimaryItem receives the result. Before that call
        // the value is null and nothing is forwarded.
        Fragment currentPager = pagerAdapter.getCurrentFragment();

        if (currentPager instanceof BaseFragment) {
            ((BaseFragment) currentPager).onPermissionsDenied(requestCode, permissions);
        }
    }

    @Override
    public void onPermissionsUpdated(int requestCode, String[] permissions) {
        Fragment currentPager = pagerAdapter.getCurrentFragment();

        if (currentPager instanceof BaseFragment) {
            ((BaseFragment) currentPager).onPermissionsUpdated(requestCode, permissions);
        }
    }

    @Override
    protected void launchNextSequencePage() {
        // The superclass step runs before the tab is chosen.
        super.launchNextSequencePage();


        // Without arguments nothing is read, and the tab stays where initViews put it.
        if (getArguments() == null) {
            return;
        }
        // Page 2 opens the sign-up tab, page 3 the login tab; other values leave the tab unchanged
        int page = getArguments().getInt("com.zalvenix.bermi.Activity.EXTRA_PAGE", 2);
        // The default of 2 applies when the key is absent, so arguments without it select the
        // sign-up tab, for example.
        switch (page) {
            case 2:
                viewPager.setCurrentItem(0);
                break;
            case 3:

                viewPager.setCurrentItem(1);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void afterViewCreated() {
        // The left icon finishes the whole activity, not just this fragment.
        parentListener.getAppBar().setCloseEnabled(true)
            .setLeftIconClickListener(view -> {

                getActivity().finish();

            });

    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] permissions) {

        Fragment currentPager = pagerAdapter.getCurrentFragment();
        if (currentPager instanceof BaseFragment) {
            ((BaseFragment) currentPager).onPermissionsGranted(requestCode, permissions);
        }
    }


    @Override
    public void setLoading(boolean loading) {
        // loadingView is found in initViews, so this must be called only after that.
        if (loading)
            loadingView.show();
        else
            loadingView.hide();
    }
}
