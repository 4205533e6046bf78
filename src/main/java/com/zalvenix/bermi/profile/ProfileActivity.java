/*
 * Opens a profile screen for a given user hash and hosts a single ProfileFragment in it.
 * createIntent rejects an empty hash by logging it and showing a toast; otherwise it packs the
 * hash into a nested bundle. Both start methods return quietly when the intent is rejected.
 * startFromRight marks the intent so that finish plays the reverse slide, and
 * createInitialFragment copies the nested bundle into the fragment's arguments together with a
 * full-page flag and that same mark.
 */
package com.zalvenix.bermi.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.FragmentHostActivity;
import com.zalvenix.bermi.common.util.CrashLogger;

public class ProfileActivity extends FragmentHostActivity implements ProfileHeaderListener {

    /**
     * Takes an Activity rather than a Context because overridePendingTransition is an Activity
     * method; the new screen slides in from right to left.
     */
    public static void startFromRight(Activity context, String userHash) {
        Intent intent = createIntent(context, userHash);
        if (intent == null) return;
        intent.putExtra("CLOSE_FROM_RIGHT", true);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }

    public static void start(Context context, String userHash) {
        Intent intent = createIntent(context, userHash);
        if (intent == null) return;
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_single_fragment_container;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public void hideEmptyState() {
    }

    @Override
    public void finish() {
        super.finish();
        // Mirrors startFromRight: only screens opened that way leave with the left-to-right
        // animation, and the call comes after super.finish so it applies to this close.
        if (getIntent().getBooleanExtra("CLOSE_FROM_RIGHT", false)) {
            overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        }
    }

    /**
     * Package-private so callers in this package can build the intent without starting it; returns
     * null for a null or empty hash.
     */
    static Intent createIntent(Context activity, String userHash) {
        if (TextUtils.isEmpty(userHash)) {
            CrashLogger.logException(new Exception("Empty user hash when opening video profile"));
            Toast.makeText(activity, R.string.video_open_account_error_message, Toast.LENGTH_SHORT).show();
            return null;
        }
        Bundle args = new Bundle();
        // The hash is stored inside a bundle under the BUNDLE extra key, and createInitialFragment
        // unwraps it from there.
        args.putString("ARG_TARGET_USER_HASH", userHash);
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseFragment createInitialFragment(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Prefers the nested bundle; without it the raw extras are used, and a fresh bundle is
        // used when there are no extras.
        if (getIntent() != null && getIntent().hasExtra("com.zalvenix.bermi.Activity.BUNDLE")) {
            bundle = getIntent().getBundleExtra("com.zalvenix.bermi.Activity.BUNDLE");
        }
        if (null == bundle) bundle = new Bundle();
        // The fragment arguments always carry ARG_IS_FULL_PAGE true; CLOSE_FROM_RIGHT is added
        // only when the intent had it.
        bundle.putBoolean("ARG_IS_FULL_PAGE", true);
        if (getIntent().getBooleanExtra("CLOSE_FROM_RIGHT", false)) {
            bundle.putBoolean("CLOSE_FROM_RIGHT", true);
        }
        return ProfileFragment.newInstance(bundle);
    }

    @Override
    public void onEditClick() {
    }
}
