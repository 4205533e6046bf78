package com.zalvenix.bermi.testing;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.LoginRequest;
import com.zalvenix.bermi.retrofit.schema.BermiUser;

/**
 * The app-side half of {@link AppRule}: dropping what earlier tests of the same Robolectric
 * sandbox left in process-wide singletons, and signing in through the app's own calls.
 */
final class AppState {

    /**
     * Singletons that keep the Application, preferences or activities of the test that created
     * them; each is built again on its next getInstance. A class not in the build is skipped.
     */
    private static final String[][] SINGLETONS = {
            {"com.zalvenix.bermi.common2.ViewModelFactory", "instance"},
            {"com.zalvenix.bermi.mvvm.model.datasource.RemoteDataSource", "instance"},
            {"com.zalvenix.bermi.mvvm.model.datasource.MemoryDataSource", "instance"},
            {"com.zalvenix.bermi.mvvm.model.datasource.PreferenceDataSource", "instance"},
            {"com.zalvenix.bermi.mvvm.model.datasource.LocalStorageDataSource", "instance"},
            {"com.zalvenix.bermi.mvvm.model.datasource.DeviceContentDataSource", "instance"},
            {"com.zalvenix.bermi.mvvm.viewmodel.analytics.AnalyticsTracker", "instance"},
            {"com.zalvenix.bermi.common.util.TutorialManager", "instance"},
            {"com.zalvenix.bermi.common.view.TooltipManager", "instance"},
            {"com.zalvenix.bermi.video.ads.NativeAdManager", "instance"},
            {"com.zalvenix.bermi.video.ads.AdTimingManager", "instance"},
            {"com.zalvenix.bermi.video.ads.AppLovinNativeAdManager", "instance"},
            {"com.zalvenix.bermi.video.ads.FlurryNativeAdManager", "instance"},
            {"com.zalvenix.bermi.video.ads.RewardedVideoManager", "instance"},
    };

    private AppState() {
    }

    static void reset() {
        AppRule.resetEventBus();
        for (String[] s : SINGLETONS) {
            Class<?> type;
            try {
                type = Class.forName(s[0], false, AppState.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            AppRule.setField(type, type, s[1], null);
        }
        // the user of an earlier test: UserSession loads this test's user from its preferences
        AppRule.setField(UserSession.getInstance(), UserSession.class, "user", null);
    }

    static void signIn(String email, String password) {
        UserSession session = UserSession.getInstance();
        // the guest user and its device id, as the app holds them before a login
        session.getDeviceId();
        BaseResponse<BermiUser> response = BermiApplication.getInstance().getServiceApi()
                .loginUsers(new LoginRequest(email, password))
                .blockingFirst();
        if (!response.status) {
            throw new AssertionError("login_user " + email + ": " + response.error.errMsg);
        }
        session.saveUserWithoutMedia(response.data);
    }
}
