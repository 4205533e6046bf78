package com.zalvenix.bermi.mvvm.pages.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common2.ViewModelFactory;
import com.zalvenix.bermi.retrofit.request.SocialLoginRequest;
import com.zalvenix.bermi.social.GoogleLoginHelper;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.TimeZone;

import stubserver.State;

/**
 * Social sign-in of the sign-up promo: the time-zone gate in front of the sign-in service, and the
 * account the service hands back going through login_user_media to a saved user.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpPromoViewModelTest {
    @Rule public final AppRule app = new AppRule();
    private final TimeZone zone = TimeZone.getDefault();
    private SignUpPromoViewModel viewModel;

    @Before
    public void setUp() {
        viewModel = ViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
            .create(SignUpPromoViewModel.class);
        viewModel.getPageEvent().observeForever(page -> { });
        viewModel.getSuccessEvent().observeForever(success -> { });
        viewModel.getMessageEvent().observeForever(message -> { });
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void googleSignInStartsOnlyInTheAmericanTimeZones() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(host);

        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));     // UTC+1: the login page instead
        viewModel.loginWithGoogle(new GoogleLoginHelper(null, host, null, viewModel));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(3), viewModel.getPageEvent().getValue().getContentIfNotHandled());
        assertNull(shadow.getNextStartedActivityForResult());

        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo")); // UTC-3: the sign-in service
        viewModel.loginWithGoogle(new GoogleLoginHelper(null, host, null, viewModel));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(900, signIn.requestCode);
    }

    @Test
    public void theAccountOfTheSignInServiceSignsTheUserIn() {
        State state = app.state();
        String deviceId = UserSession.getInstance().getDeviceId();
        // what GoogleLoginHelper hands on for the account the sign-in service returned
        SocialLoginRequest account = new SocialLoginRequest().setUserName("Lua Google")
            .setEmail("lua@bermi.test").setMediaSource("google").setMediaId("g-1001")
            .setGoogleIdToken("id-token").setDeviceId(deviceId);
        viewModel.onLoginReady(account);
        AppRule.waitFor("login_user_media", () -> viewModel.getSuccessEvent().getValue() != null);

        State.User lua;
        synchronized (state) {
            lua = state.userByEmail("lua@bermi.test");
        }
        assertNotNull(lua);
        assertEquals("g-1001", lua.mediaAuth);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(lua.userHash, UserSession.getInstance().getUserHash());
        assertTrue(UserSession.getInstance().getUser().isNewUser());
    }
}
