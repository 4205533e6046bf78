/*
 * Checks that FragmentHostActivity passes a permission result down through a nested fragment to
 * the innermost page. HostActivity builds its container in code and starts PageFragment, a
 * ChildFragmentHost that starts ChildFragment in a container with the same id. ChildFragment logs
 * each callback into the static calls list. One result with a granted permission, a denied one
 * with a rationale and a denied one without must reach the child as one call of each kind, in that
 * order.
 */
package com.zalvenix.bermi.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvenix.bermi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentHostActivityTest {

    /**
     * Static because the host classes, not the test, create the fragments, so the test cannot hand
     * them a list; it is cleared before the call under test.
     */
    static final List<String> calls = new ArrayList<>();

    public static class ChildFragment extends BaseFragment<FragmentCallbacks> {
        @Override protected void initViews(View view) {
        }

        @Override protected int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override public void onPermissionsGranted(int requestCode, String[] perms) {
            calls.add("child granted " + requestCode + Arrays.toString(perms));
        }

        /**
         * The rationale case reaches this callback, and it is logged under the word rationale.
         */
        @Override public void onPermissionsUpdated(int requestCode, String[] perms) {
            calls.add("child rationale " + requestCode + Arrays.toString(perms));
        }

        @Override public void onPermissionsDenied(int requestCode, String[] perms) {
            calls.add("child denied " + requestCode + Arrays.toString(perms));
        }
    }

    /** A page that hosts ChildFragment in its own container. */
    public static class PageFragment extends ChildFragmentHost<FragmentCallbacks> {
        @Override public BaseFragment createInitialFragment(Bundle savedInstanceState) {
            return new ChildFragment();
        }

        /**
         * Builds the view in code rather than inflating a layout, and gives it the
         * child_fragment_container id where ChildFragment goes.
         */
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout layout = new FrameLayout(inflater.getContext());
            layout.setId(R.id.child_fragment_container);
            return layout;
        }

        @Override protected void initViews(View view) {
        }

        @Override protected int getLayoutResId() {
            // No layout resource; onCreateView above supplies the view.
            return 0;
        }
    }

    public static class HostActivity extends FragmentHostActivity {
        @Override protected int getLayoutResId() {
            return 0;
        }

        /**
         * With no layout from getLayoutResId, a container with the id the initial fragment needs
         * is set as the content.
         */
        @Override protected void initViews() {
            FrameLayout layout = new FrameLayout(this);
            layout.setId(R.id.child_fragment_container);
            setContentView(layout);
        }

        @Override protected BaseFragment createInitialFragment(Bundle savedInstanceState) {
            return new PageFragment();
        }
    }

    @Test
    public void eachPermissionResultReachesTheMatchingCallbackOfEveryPage() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Runs pending main-looper work, so the fragment transactions finish and ChildFragment
        // exists before the result is sent.
        ShadowLooper.idleMainLooper();
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // Drops anything logged during setup, and anything left in the static list by earlier
        // tests.
        calls.clear();

        // Parallel arrays: CAMERA granted, RECORD_AUDIO denied with a rationale, READ_CONTACTS
        // denied without one.
        activity.onRequestPermissionsResult(5,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_DENIED});

        // PageFragment logs nothing itself, so these three entries come from ChildFragment alone,
        // one call per kind, each with request code 5.
        assertEquals(Arrays.asList(
                "child granted 5[android.permission.CAMERA]",
                "child rationale 5[android.permission.RECORD_AUDIO]",
                "child denied 5[android.permission.READ_CONTACTS]"), calls);
    }
}
