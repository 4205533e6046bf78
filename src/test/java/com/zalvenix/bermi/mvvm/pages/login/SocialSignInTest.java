/*
 * Tests the Google button on the sign-up promo shown to a guest, with the default time zone chosen
 * per test. tapGoogle taps the button and waits until some activity is started. In a UTC-3 zone
 * that start is a sign-in request for a result, which the test answers with an account so the app
 * logs in and the server state holds the new user. In a UTC+1 zone the only start is the login
 * page. Each test sets the JVM-wide default zone, and the after hook puts back the zone read when
 * the test instance was made.
 */
package com.zalvenix.bermi.mvvm.pages.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.airdrop.AirdropActivity;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.menu.MenuFragment;
import com.zalvenix.bermi.onboarding.AccountTestSupport;
import com.zalvenix.bermi.onboarding.OnBoardingActivity;
import com.zalvenix.bermi.testing.AppRule;

import org.json.JSONException;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.TimeZone;

import stubserver.State;

/**
 * Job 4, Google sign-in from the sign-up promo a guest gets on MainActivity's Profile tab (from the
 * app's start): the sign-in service's answer goes through login_user_media to a saved user; the
 * promo's time-zone rule sends other zones to the login page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    @Rule public final AppRule app = new AppRule();
    /**
     * JUnit builds a fresh instance per test, so this holds the default zone from before the test
     * changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static void tapGoogle(MainActivity main) {
        AccountTestSupport.promo(main).getView().findViewById(R.id.googleLoginButton).performClick();
        // Peeks rather than pops, leaving the started activity for the caller to read either as a
        // for-result request or as a plain start.
        AppRule.waitFor("the tap to open a page",
            () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    @Test
    public void googleSignInFromThePromoSavesTheUser() throws JSONException {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));     // UTC-3
        MainActivity main = AccountTestSupport.guestAtThePromo();
        String guestHash = UserSession.getInstance().getUserHash();

        tapGoogle(main);
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the sign-in service is asked", signIn);
        // Google's sign-in page answers with the account (built by the SDK's own reader of the
        // account it stores)
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1001\",\"tokenId\":\"id-token\","
            + "\"email\":\"lua@bermi.test\",\"displayName\":\"Lua Google\",\"expirationTime\":\""
            + (System.currentTimeMillis() / 1000 + 3600) + "\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"lua\"}");
        // The account's expiry is the current time in epoch seconds plus 3600, an hour ahead; the
        // result goes back to the activity as OK, with the account under the googleSignInAccount
        // extra.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK,
            new Intent().putExtra("googleSignInAccount", account));
        AppRule.waitFor("login_user_media", () -> UserSession.getInstance().isLoggedIn());

        State state = app.state();
        State.User lua;
        // Reads the user while holding the state's monitor, as the other reads of this state in
        // these tests do.
        synchronized (state) {
            lua = state.userByEmail("lua@bermi.test");
        }
        assertNotNull(lua);
        assertEquals("google", lua.mediaSource);
        assertEquals("g-1001", lua.mediaAuth);
        assertEquals(guestHash, lua.userHash);                  // the guest became the user
        assertEquals(lua.userHash, UserSession.getInstance().getUserHash());
        assertEquals("lua@bermi.test", UserSession.getInstance().getUser().getEmailName());

        // the promo closes, the new user's onboarding opens the airdrop page, the menu comes
        AppRule.waitFor("the promo to close",
            () -> main.getSupportFragmentManager().findFragmentByTag(SignUpPromoFragment.TAG) == null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AirdropActivity.class.getName(), next.getComponent().getClassName());
        AppRule.waitFor("the drawer menu",
            () -> main.getSupportFragmentManager().findFragmentById(R.id.navigation) instanceof MenuFragment);
    }

    @Test
    public void outsideTheAmericanZonesThePromoOpensTheLoginPageInstead() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));        // UTC+1
        MainActivity main = AccountTestSupport.guestAtThePromo();

        tapGoogle(main);
        ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        Intent next = started.getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // Defaulting to 0 makes a missing extra fail this check instead of passing it.
        assertEquals(3, next.getIntExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", 0));
        // A second start would be the sign-in request, so null shows the promo skipped it.
        assertNull("no sign-in service", started.getNextStartedActivity());
    }
}
