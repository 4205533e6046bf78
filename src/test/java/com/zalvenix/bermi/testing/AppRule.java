package com.zalvenix.bermi.testing;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.view.InstagramDrawerLayout;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.LoginRequest;
import com.zalvenix.bermi.retrofit.schema.BermiUser;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubdevice.Cameras;
import stubserver.State;
import stubserver.StubServer;

/**
 * Shared test support: {@code @Rule public final AppRule app = new AppRule();} in a Robolectric
 * test. Before each test it starts the stand-in API server on the app's port (8975) with a fresh
 * backend, sets the device up so the app's gates pass (a real phone's build, not an emulator; an
 * ANDROID_ID for the device id; the wall clock at real time for the X-CONNMAC signature), gives it
 * its camera, and drops what a previous test in the same sandbox left in the app's process-wide
 * singletons.
 * {@link #signIn} signs a user in the way the app does; {@link #waitFor} runs the main looper until
 * the app has done something (requests run on background threads, answers arrive on the looper).
 */
public class AppRule extends ExternalResource {

    public static final int PORT = 8975;
    public static final String SEED = "stubs/server/seed.json";

    public StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(PORT);
        server.state().reset();
        setUpDevice();
        resetSingletons();
    }

    /**
     * Ends the activities the test started, so none of them goes on answering events (EventBus,
     * the user's login) in the tests that follow, and waits for the requests the app still has on
     * their way, whose answers would otherwise reach the next test's app (a 1007 refusal sets its
     * clock offset).
     */
    @Override
    protected void after() {
        for (ActivityController<?> controller : STARTED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the app
            }
        }
        STARTED.clear();
        waitForRequests();
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** The stand-in server's state: users, videos, sessions... (synchronize on it while requests run). */
    public State state() {
        return server.state();
    }

    /** Loads stubs/server/seed.json: users maya, leo, ana (secret1..3), follows, four videos. */
    public AppRule seed() {
        try {
            state().loadSeed(new File(SEED));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * Signs in through the app's own login call and session, against the stand-in server: the
     * request {@code login_user} of LoginModelImpl, then {@code UserSession.saveUserWithoutMedia}
     * (the app's SessionCookieInterceptor keeps the session cookie).
     */
    public void signIn(String email, String password) {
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

    /** A phone as the app's gates want it. Called by the rule; the start command calls it too. */
    public static void setUpDevice() {
        // CommonUtils.isEmulator refuses generic/unknown fingerprints and SDK models
        ShadowBuild.setFingerprint("zalvenix/bermi_phone/phone:15/AP3A/1:user/release-keys");
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("shiba");
        ShadowBuild.setProduct("shiba");
        // UserSession's device id comes from ANDROID_ID
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // X-CONNMAC signs the device's wall clock; the server allows 300 s
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // animations on, as on a phone (Robolectric's scale 0 ends each one at once, and the
        // check-in badge's StoppableSpinner then restarts its spin without end); frames come as
        // the clock moves on (waitFor, settle), so an endless animation can't hold the looper
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 1f));
        ShadowChoreographer.setPaused(true);
        // its camera (stubs/device, like the recorder and media retriever robolectric.properties names)
        Cameras.install(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the launcher activity the manifest names, as the system starts the app, and then the
     * activity it opens (WelcomeActivity opens MainActivity once its start-up fetch is done).
     * Returns the activity reached.
     */
    public static Activity launch() {
        return launch(null);
    }

    /** {@link #launch()} with extras on the launcher's intent (a deep link's "deep_link_data"...). */
    public static Activity launch(Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) throw new AssertionError("the manifest names no launcher activity");
        if (extras != null) launcher.putExtras(extras);
        return next(start(launcher));
    }

    /**
     * Starts the activity an intent names (Robolectric records what the app starts; this is the
     * system's part) and returns it once created, started and resumed.
     */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            STARTED.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity " + intent.getComponent(), e);
        }
    }

    /** Waits until {@code from} starts an activity, starts that one and returns it. */
    public static Activity next(Activity from) {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(from.getClass().getSimpleName() + " to start an activity",
                () -> shadowOf(app).peekNextStartedActivity() != null);
        return start(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Runs the main looper until the activity's window is laid out: its first frame has run, and
     * with it the global-layout listeners (MainActivity shows its first tab from one).
     */
    public static void laidOut(Activity activity) {
        waitFor(activity.getClass().getSimpleName() + " laid out",
                () -> activity.getWindow().getDecorView().isLaidOut());
    }

    /** Runs the main looper until MainActivity's drawer menu has opened all the way; returns the drawer. */
    public static InstagramDrawerLayout drawerOpened(Activity main) {
        InstagramDrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        waitFor("the drawer to open", () -> ReflectionHelpers.<Integer>getField(drawer, "drawerState")
                == InstagramDrawerLayout.DRAWER_STATE_OPEN);
        return drawer;
    }

    /** MainActivity's own tab bar (pages in its pager hold views under the same id). */
    public static MainTabLayout tabs(Activity main) {
        return ReflectionHelpers.getField(main, "tabLayout");
    }

    /** Draws the activity's window (its decor view) into a PNG file. Needs @GraphicsMode(NATIVE). */
    public static void screenshot(Activity activity, File png) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper (a frame at a time) until {@code done} holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            frame();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for {@code millis} of real time, so answers on their way arrive. */
    public static void settle(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        do {
            frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.nanoTime() < end);
        frame();
    }

    /** Runs the main looper until no request the app has started is still on its way. */
    public static void waitForRequests() {
        Retrofit api = ReflectionHelpers.getField(
                Proxy.getInvocationHandler(BermiApplication.getInstance().getServiceApi()), "this$0");
        Dispatcher calls = ((OkHttpClient) api.callFactory()).dispatcher();
        waitFor("the app's requests to end", () -> calls.runningCallsCount() == 0);
    }

    /** Moves the device clock on by one frame (16 ms) and runs what the main looper has due. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Sets a private (static when target is a Class) field; for dropping singletons between tests. */
    static void setField(Object target, Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + "." + name, e);
        }
    }

    /**
     * Singletons that keep the Application, preferences or activities of the test that created
     * them; each is built again on its next getInstance. A class not in the build, or without that field, is skipped.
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

    /**
     * Drops what earlier tests of the same Robolectric sandbox left in process-wide singletons: a
     * new EventBus default (activities of earlier tests get no events), the singletons above, and
     * the user UserSession holds (it loads this test's user from this test's preferences).
     */
    static void resetSingletons() {
        setField(EventBus.class, EventBus.class, "defaultInstance", null);
        for (String[] s : SINGLETONS) {
            Class<?> type = loaded(s[0]);
            if (type == null) continue;
            try {
                Field f = type.getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (NoSuchFieldException e) {
                // not a singleton of that form (any more)
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(s[0], e);
            }
        }
        setField(UserSession.getInstance(), UserSession.class, "user", null);
    }

    private static Class<?> loaded(String name) {
        try {
            return Class.forName(name, false, AppRule.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
