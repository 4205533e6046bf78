/*
 * Base screen class that subclasses extend by giving a layout id and filling in the optional
 * initViews and initData hooks. onCreate sets the layout, copies any deep-link bundle onto the
 * intent's extras, runs both hooks, then creates a MediaUploadBinder. onResume and onPause act as
 * a pair: they register and unregister the connectivity receiver and bind or release that binder.
 * Each connectivity change shows a colored bar at the top of the screen and is passed on to
 * attached fragments that also listen for connectivity. Deep-link data travels under the
 * "deep_link_data" extra and is carried into every activity started through startActivity2.
 */
package com.zalvenix.bermi.common;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.network.ConnectivityReceiver;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.social.MediaUploadBinder;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements FragmentCallbacks,
        ConnectivityReceiver.ConnectivityListener {

    /**
     * Set in onSaveInstanceState and cleared at the start of onStart, so it is true only between
     * saving state and the next start.
     */
    private boolean stateSaved;

    /**
     * Created at the end of onCreate and nulled in onDestroy; onResume and onPause null-check it
     * before binding or releasing.
     */
    private MediaUploadBinder connectivityPresenter;

    /**
     * Returning 0 makes onCreate skip setContentView.
     */
    protected abstract int getLayoutResId();

    /**
     * Registered in onResume and unregistered in onPause, and it has this activity as its listener
     * only while the activity is resumed.
     */
    private ConnectivityReceiver networkReceiver = new ConnectivityReceiver();

    /**
     * Flag to enable/disable touch events.
     */
    private boolean touchEnabled = true;
    /**
     * Holds the most recent network bar; each call to showNetworkSnackbar replaces it.
     */
    private Snackbar snackbar;

    @Override
    public void onDisconnected() {
        // LENGTH_INDEFINITE keeps the offline bar on screen until another bar, such as the one
        // from onConnected, takes its place.
        showNetworkSnackbar(getString(R.string.network_error), Snackbar.LENGTH_INDEFINITE, R.color.red);

        // Only fragments added directly to this activity's support fragment manager are notified;
        // fragments inside child fragment managers are not reached by this loop.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0, length = fragments.size(); i < length; i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ConnectivityReceiver.ConnectivityListener) {
                ((ConnectivityReceiver.ConnectivityListener) fragment).onDisconnected();
            }
        }
    }

    @Override
    public void onConnected() {
        // LENGTH_LONG lets the back-online bar dismiss itself.
        showNetworkSnackbar(getString(R.string.network_ok), Snackbar.LENGTH_LONG, R.color.network_green);

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0, length = fragments.size(); i < length; i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ConnectivityReceiver.ConnectivityListener) {
                ((ConnectivityReceiver.ConnectivityListener) fragment).onConnected();
            }
        }
    }

    /**
     * Copies the deep-link bundle's entries into the intent's top-level extras so that later code
     * can read them with plain extra getters; when there is no bundle the intent is left
     * unchanged.
     */
    protected void restoreDeepLinkBundle() {
        Bundle deepLinkBundle = getDeepLinkBundle();
        if (deepLinkBundle != null) {
            getIntent().putExtras(deepLinkBundle);
        }
    }

    @Override
    public void startActivity2(Class<?> destination, boolean finishCurrent, Bundle params) {
        // Params go under the activity bundle key, and the current deep-link bundle (null if none)
        // is passed along so the next screen can read it through getDeepLinkBundle.
        Intent intent = new Intent(this, destination);
        intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", params);
        intent.putExtra("deep_link_data", getIntent().getBundleExtra("deep_link_data"));
        // FLAG_ACTIVITY_FORWARD_RESULT hands any result from the new activity back to the activity
        // that started this one; setFlags replaces any other flags on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        if (finishCurrent) {
            finish();
        }
    }

    /**
     * Does nothing in this class, so both arguments are ignored unless a subclass overrides it.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackstack) {
    }

    @Override
    public void showFragment(Fragment fragment, boolean addToBackstack,
                             boolean addToContainer) {
    }

    /**
     * Returns null when there is no intent or no deep-link extra, so callers must check for null.
     */
    protected Bundle getDeepLinkBundle() {
        if (getIntent() != null && getIntent().hasExtra("deep_link_data")) {
            return getIntent().getBundleExtra("deep_link_data");
        }
        return null;
    }

    @Override
    public boolean isFragmentShown(String instanceTag) {
        return getSupportFragmentManager().findFragmentByTag(instanceTag) != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With touch disabled, every event is swallowed before it reaches any view, and returning
        // false reports the event as not consumed.
        if (touchEnabled) {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Removes one key from the deep-link bundle and writes the bundle back under the same extra,
     * so getDeepLinkBundle and startActivity2 no longer carry it. The copy that
     * restoreDeepLinkBundle placed in the top-level extras is not removed.
     */
    protected void removeDeepLinkExtra(String key) {
        Bundle deeplinkBundle = getDeepLinkBundle();
        if (deeplinkBundle != null) {
            deeplinkBundle.remove(key);
            getIntent().putExtra("deep_link_data", deeplinkBundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashLogger.logPageFlow(getClass(), "onCreate()");

        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }

        // Runs before initViews and initData so that both hooks can read deep-link values from the
        // intent extras.
        restoreDeepLinkBundle();

        initViews();

        initData();

        // The binder is created last, after subclass setup, and onResume then binds it.
        connectivityPresenter = new MediaUploadBinder(this);
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashLogger.logPageFlow(getClass(), "onDestroy()");
        networkReceiver = null;
        connectivityPresenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        CrashLogger.logPageFlow(getClass(), "onPause()");
        // The listener is cleared before unregistering, mirroring onResume, which sets it before
        // registering.
        networkReceiver.setListener(null);
        unregisterReceiver(networkReceiver);

        if (connectivityPresenter != null) {
            connectivityPresenter.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestcode, permissions, grantResults);

        // Each permission lands in exactly one list: granted, denied with a rationale still
        // suggested, or denied with the system no longer suggesting one.
        List<String> grantedList = new ArrayList<>();
        List<String> rationaleList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();

        // Relies on grantResults having an entry for each permission. For example, CAMERA granted
        // and LOCATION denied for the first time leads to onPermissionsGranted with [CAMERA] and
        // then onPermissionsRationale with [LOCATION].
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedList.add(perm);
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                    rationaleList.add(perm);
                } else {
                    deniedList.add(perm);
                }
            }
        }

        // The hooks run in the order granted, rationale, denied, and a hook is skipped when its
        // list is empty, so an empty result calls none of them.
        if (!grantedList.isEmpty()) {
            onPermissionsGranted(requestcode, grantedList.toArray(new String[grantedList.size()]));
        }

        if (!rationaleList.isEmpty()) {
            onPermissionsRationale(requestcode, rationaleList.toArray(new String[rationaleList.size()]));
        }

        if (!deniedList.isEmpty()) {
            onPermissionsDenied(requestcode, deniedList.toArray(new String[deniedList.size()]));
        }
    }

    protected void onPermissionsGranted(int requestcode, String[] permissions) {
    }

    protected void onPermissionsRationale(int requestcode, String[] permissions) {
    }

    protected void onPermissionsDenied(int requestcode, String[] permissions) {
    }

    @Override
    public void onResume() {
        super.onResume();

        CrashLogger.logPageFlow(getClass(), "onResume()");

        // The listener is set before registering so the first broadcast delivered after
        // registration can reach this activity.
        networkReceiver.setListener(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

        if (connectivityPresenter != null) {
            connectivityPresenter.bindIfRunning();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onStart() {
        // Cleared before super.onStart so the flag is already false while fragments restart.
        stateSaved = false;
        super.onStart();
        CrashLogger.logPageFlow(getClass(), "onStart()");
    }

    /**
     * Makes a Snackbar with empty text, removes its stock child views and puts in a TextView
     * inflated from network_layout; bgcolor is a color resource applied to both the bar and the
     * text.
     */
    private void showNetworkSnackbar(String message, int showDuration, int bgcolor) {
        ViewGroup parentLayout = findViewById(android.R.id.content);
        snackbar = Snackbar.make(parentLayout, "", showDuration);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        int color = ContextCompat.getColor(this, bgcolor);
        snackbarLayout.setBackgroundColor(color);

        //hide default snackbar
        snackbarLayout.removeAllViews();

        TextView internetMessageView = (TextView) getLayoutInflater().inflate(R.layout.network_layout, snackbarLayout, false);
        internetMessageView.setText(message);
        internetMessageView.setBackgroundColor(color);

        snackbarLayout.addView(internetMessageView);


        // Show the bar at the top of the screen
        FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
        parentParams.gravity = Gravity.TOP;
        snackbarLayout.setLayoutParams(parentParams);

        snackbar.show();
    }

    @Override
    public void showDialogFragment(DialogFragment fragment, String tag) {
        // A null tag falls back to the fragment's own tag when it is a BaseDialogFragment.
        if (tag == null && fragment instanceof BaseDialogFragment) {
            tag = ((BaseDialogFragment) fragment).getInstanceTag();
        }

        // When a fragment is already added under this tag, the method returns without adding a
        // second copy, so repeated calls show only one dialog.
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, tag);
        // commitAllowingStateLoss lets the dialog be added even after onSaveInstanceState, but
        // that addition can be lost if the activity state is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showBottomSheet(BaseBottomSheetFragment fragment, String tag) {
        // Unlike in showDialogFragment, the tag fallback here needs no type check because the
        // parameter is already a BaseBottomSheetFragment.
        if (tag == null) {
            tag = fragment.getInstanceTag();
        }

        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void requestPermissions2(int requestcode, String... permissions) {
        // Results come back through onRequestPermissionsResult above.
        ActivityCompat.requestPermissions(this, permissions, requestcode);
    }
}
