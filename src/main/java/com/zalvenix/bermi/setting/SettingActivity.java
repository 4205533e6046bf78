package com.zalvenix.bermi.setting;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseActivity;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.data.Injection;
import com.zalvenix.bermi.lockscreen.LockScreenServiceHelper;
import com.zalvenix.bermi.profile.ProfileAppBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The settings page: the lock-screen videos switch (while that feature is on), the app version
 * and signing out. Reached from the account page and from the lock screen's settings icon.
 */
public class SettingActivity extends BaseActivity {

    private SwitchCompat lockScreenSwitch;
    private TextView logOutView;
    private Disposable logOutDisposable;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        ProfileAppBar appBar = findViewById(R.id.appBar);
        appBar.setTitleRes(R.string.settings)
            .setBackEnabled(true)
            .setLeftIconClickListener(view -> onBackPressed());

        findViewById(R.id.lock_screen)
            .setVisibility(LockScreenServiceHelper.isEnabled() ? View.VISIBLE : View.GONE);
        lockScreenSwitch = findViewById(R.id.switch_lock_screen);
        logOutView = findViewById(R.id.log_out);

        TextView versionView = findViewById(R.id.version_text);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionView.setText(getString(R.string.version_text, version));
        } catch (PackageManager.NameNotFoundException e) {
            CrashLogger.logException(e);
        }
    }

    /** The settings page hosts no fragments. */
    @Override
    public void showFragment(Fragment fragment, boolean animate) {
    }

    @Override
    protected void initData() {
        lockScreenSwitch.setChecked(LockScreenServiceHelper.isEnabled());
        lockScreenSwitch.setOnCheckedChangeListener((view, checked) -> {
            if (checked) {
                EventTracker.trackClickSettingTurnOnLockScreen(this);
                LockScreenServiceHelper.start(this);
            } else {
                EventTracker.trackClickSettingTurnOffLockScreen(this);
                LockScreenServiceHelper.stop(this);
            }
        });

        // A guest has no session to end.
        logOutView.setVisibility(UserSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        logOutView.setOnClickListener(view -> logOut());
    }

    /**
     * Drops the cached data of the user, then the session and the stored user, and leaves the
     * page. The user hash and device id stay, so the app goes on as a guest.
     */
    private void logOut() {
        EventTracker.trackClickAccountLogOut(this);
        logOutView.setEnabled(false);
        logOutDisposable = Injection.provideRepository(this).logOut()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(cleared -> onLoggedOut(), throwable -> {
                CrashLogger.logException(throwable);
                onLoggedOut();
            });
    }

    private void onLoggedOut() {
        AppPreferences.clearSessionData();
        UserSession.getInstance().clearUser();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logOutDisposable != null) {
            logOutDisposable.dispose();
        }
    }
}
