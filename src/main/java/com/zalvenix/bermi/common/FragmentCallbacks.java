/*
 * Operations a child fragment calls on its host through BaseFragment.parentListener: showing
 * fragments, dialogs and bottom sheets, starting activities and requesting permissions.
 * ChildFragmentHost implements it for nested fragments.
 */
package com.zalvenix.bermi.common;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public interface FragmentCallbacks {
    /**
     * In ChildFragmentHost and FragmentHostActivity this form always adds to the back stack.
     */
    void showFragment(Fragment fragment, boolean animate);

    void showFragment(Fragment fragment, boolean animate, boolean addToBackStack);
    boolean isFragmentShown(String tag);

    void showDialogFragment(DialogFragment fragment, String tag);

    void showBottomSheet(BaseBottomSheetFragment fragment, String tag);
    void startActivity2(Class<?> cls, boolean finish, Bundle bundle);

    void requestPermissions2(int requestCode, String... permissions);
}
