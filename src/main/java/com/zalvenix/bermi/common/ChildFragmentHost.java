/*
 * A fragment that hosts child fragments in getContainerId and serves as the FragmentCallbacks
 * parent those children resolve in onAttach. Children are shown through its child fragment
 * manager, dialogs and bottom sheets are added once per tag, and back presses pop the child back
 * stack first. Permission results are passed down to each direct BaseFragment child, while
 * activity launches and permission requests go up to this host's own parentListener.
 */
package com.zalvenix.bermi.common;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.collections.FragmentExtKt;

public abstract class ChildFragmentHost<T extends FragmentCallbacks> extends BaseFragment<T> implements
        FragmentCallbacks
{

    /**
     * Override to supply the first child; null shows nothing.
     */
    public BaseFragment createInitialFragment(Bundle savedInstanceState) {
        return null;
    }

    /**
     * The host's layout must contain a view with this id for showFragment to replace into.
     */
    public int getContainerId() {
        return R.id.child_fragment_container;
    }

    @Override
    public boolean isFragmentShown(String tag) {
        // A host that is not added has no usable child fragment manager, so no tag counts as
        // shown.
        if (!isAdded()) {
            return false;
        }

        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        return fragment != null;
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Reaches direct children only; a child that is itself a host passes the call on through
        // its own override.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment)
                ((BaseFragment) fragment).onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsUpdated(int requestCode, String[] perms) {
        super.onPermissionsUpdated(requestCode, perms);
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment)
                ((BaseFragment) fragment).onPermissionsUpdated(requestCode, perms);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called twice, once to test for null and once for the instance that is actually shown, so
        // an override should return a usable new fragment on each call.
        if (createInitialFragment(savedInstanceState) != null) {
            showFragment(createInitialFragment(savedInstanceState), false, false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Pops one child entry and reports the press as consumed; with an empty child stack the
        // caller falls back to its own handling.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void showFragment(Fragment fragment, boolean animate, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (animate)
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.pop_in, R.anim.pop_out);

        // BaseFragment children get their instance tag, and any other fragment falls back to
        // FragmentExtKt.getUniqueTag.
        String tag = FragmentExtKt.getUniqueTag(fragment);
        if (fragment instanceof BaseFragment)
            tag = ((BaseFragment) fragment).getInstanceTag();

        transaction.replace(getContainerId(), fragment, tag);

        if (addToBackStack)
            transaction.addToBackStack(tag);

        // Uses commit rather than commitAllowingStateLoss, so calling this after the host's state
        // is saved throws IllegalStateException.
        transaction.commit();
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment)
                ((BaseFragment) fragment).onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public void showFragment(Fragment fragment, boolean animate) {
        showFragment(fragment, animate, true);
    }

    @Override
    public void startActivity2(Class<?> cls, boolean finish, Bundle extras) {
        // Handed to this host's own parentListener, so nested hosts pass it upward one level at a
        // time.
        parentListener.startActivity2(cls, finish, extras);
    }

    @Override
    public void showDialogFragment(DialogFragment fragment, String tag) {
        if (!isAdded()) {
            return;
        }

        // A null tag is replaced only for a BaseDialogFragment; other dialogs keep the tag the
        // caller gave.
        if (tag == null && fragment instanceof BaseDialogFragment) {
            tag = ((BaseDialogFragment) fragment).getInstanceTag();
        }

        // A fragment already registered under the tag blocks the add, so repeated calls with the
        // same tag show the dialog once.
        if (getChildFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(fragment, tag);
        // Allowing state loss means a show just after the host saved its state does not throw, but
        // the added dialog may not be restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showBottomSheet(BaseBottomSheetFragment fragment, String tag) {
        if (!isAdded()) {
            return;
        }

        // Every bottom sheet has an instance tag to fall back on, so the duplicate check below
        // never runs with a null tag.
        if (tag == null) {
            tag = fragment.getInstanceTag();
        }

        if (getChildFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(fragment, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void requestPermissions2(int requestCode, String... permissions) {
        // Sent upward like startActivity2; the outcome comes back down through the onPermissions
        // methods above.
        parentListener.requestPermissions2(requestCode, permissions);
    }
}
