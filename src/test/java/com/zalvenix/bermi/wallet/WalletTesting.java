package com.zalvenix.bermi.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.LoginRequest;
import com.zalvenix.bermi.retrofit.schema.BermiUser;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.StubServer;

/**
 * What the wallet-area tests need until the shared test support is in main: the stand-in server
 * with a fresh backend, the device clock at real time (X-CONNMAC), no singletons left by an
 * earlier test of the same sandbox, a user signed in through the app's API client, and waiting
 * for answers that arrive on the main looper.
 */
public final class WalletTesting {
    private static final String[] SINGLETONS = {
            "com.zalvenix.bermi.common2.ViewModelFactory",
            "com.zalvenix.bermi.mvvm.model.datasource.RemoteDataSource",
            "com.zalvenix.bermi.mvvm.model.datasource.MemoryDataSource",
            "com.zalvenix.bermi.mvvm.model.datasource.PreferenceDataSource",
    };

    private WalletTesting() {
    }

    public static State start() {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        server.state().reset();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        try {
            for (String name : SINGLETONS) {
                Field f = Class.forName(name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
            Field user = UserSession.class.getDeclaredField("user");
            user.setAccessible(true);
            user.set(UserSession.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server.state();
    }

    /** Registers a user on the server and signs in as the app does (login_user, then the session). */
    public static State.User signIn(State st, String name) {
        State.User user;
        synchronized (st) {
            user = st.addUser(name, name + "@example.com", "secret1");
        }
        UserSession.getInstance().getDeviceId();
        BaseResponse<BermiUser> response = BermiApplication.getInstance().getServiceApi()
                .loginUsers(new LoginRequest(user.email, "secret1")).blockingFirst();
        UserSession.getInstance().saveUserWithoutMedia(response.data);
        return user;
    }

    /** Runs the main looper until done holds; at most about ten seconds of real time. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
