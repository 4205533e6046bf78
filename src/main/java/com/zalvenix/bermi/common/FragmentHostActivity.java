/*
 * Activity base that shows one BaseFragment at a time in getContainerId, starting with
 * createInitialFragment, whose arguments are merged with the activity's deep-link bundle.
 * showFragment replaces the container's content with optional four-part animations. Back presses
 * reach the fragment in the container first, and permission outcomes from BaseActivity are passed
 * to each BaseFragment the support fragment manager holds.
 */
package com.zalvenix.bermi.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.collections.FragmentExtKt;

public abstract class FragmentHostActivity extends BaseActivity {

    /**
     * The subclass layout must contain a view with this id; override it to use another container.
     */
    public int getContainerId() {
        return R.id.child_fragment_container;
    }


    @Override
    public void showFragment(Fragment fragment, boolean animate) {
        showFragment(fragment, animate, true);
    }

    @Override
    protected void onPermissionsRationale(int requestCode, String[] fineLocationPermissions) {
        // The fragments receive a rationale callback as onPermissionsUpdated.
        super.onPermissionsRationale(requestCode, fineLocationPermissions);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment)
                ((BaseFragment) fragment).onPermissionsUpdated(requestCode, fineLocationPermissions);
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) ((BaseFragment) fragment).onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] fineLocationPermissions) {
        super.onPermissionsDenied(requestCode, fineLocationPermissions);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) ((BaseFragment) fragment).onPermissionsDenied(requestCode, fineLocationPermissions);
        }
    }

    /**
     * Enter, exit, pop-enter and pop-exit, in that order; returning null or an array of another
     * length turns animation off in showFragment.
     */
    public int[] getFragmentAnimations() {
        return new int[]{R.anim.slide_in, R.anim.slide_out, R.anim.pop_in, R.anim.pop_out};
    }

    @Override
    public void onBackPressed() {

        // Only the fragment currently in the container is asked, and only if it is a BaseFragment;
        // a ChildFragmentHost there pops its own child stack before the activity's back handling
        // runs.
        Fragment activeFragment = getSupportFragmentManager().findFragmentById(getContainerId());
        if (activeFragment instanceof BaseFragment) {
            if (((BaseFragment) activeFragment).onBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseFragment initialFragment = createInitialFragment(savedInstanceState);
        if (initialFragment != null) {
            attachArguments(initialFragment);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The initial fragment goes in under its instance tag with no back stack entry, so a
            // back press with no later fragments reaches the activity's default handling.
            transaction.replace(getContainerId(), initialFragment, initialFragment.getInstanceTag());
            transaction.commit();
        }
    }

    protected BaseFragment createInitialFragment(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void showFragment(Fragment fragment, boolean animate, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        int[] anims = getFragmentAnimations();
        if (animate && anims != null && anims.length == 4) {
            transaction.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
        }

        String tag = FragmentExtKt.getUniqueTag(fragment);
        if (fragment instanceof BaseFragment)
            tag = ((BaseFragment) fragment).getInstanceTag();
        transaction.replace(getContainerId(), fragment, tag);

        if (addToBackStack) {
            // The entry is unnamed here, unlike in ChildFragmentHost, which names it after the
            // fragment tag.
            transaction.addToBackStack(null);
        }

        transaction.commit();
    }

    protected void attachArguments(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }

        // Existing arguments are kept and extended; a fragment without arguments gets a new
        // bundle.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (getDeepLinkBundle() != null) {
            // putAll writes the deep-link keys over any existing argument with the same key and
            // leaves the other arguments in place.
            bundle.putAll(getDeepLinkBundle());
        }

        fragment.setArguments(bundle);
    }
}
