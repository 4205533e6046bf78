package com.zalvenix.bermi.onboarding;

import static com.zalvenix.bermi.onboarding.AccountTestSupport.errorOf;
import static com.zalvenix.bermi.onboarding.AccountTestSupport.find;
import static com.zalvenix.bermi.onboarding.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.airdrop.AirdropActivity;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.onboarding.signin.LoginFragment;
import com.zalvenix.bermi.onboarding.signup.SignUpFragment;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * Jobs 2 and 3: sign up and sign in with e-mail from the app's start: a guest taps Profile, the
 * sign-up promo opens OnBoardingActivity's page 2 (sign up) or 3 (log in); job 32, the push token
 * follows the sign-in; job 22, the new user redeems an invite code on the airdrop page.
 */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingFlowTest {
    @Rule public final AppRule app = new AppRule();

    /** From the app's start: a guest taps Profile, then a button of the sign-up promo. */
    private static OnBoardingActivity open(int promoButton) {
        MainActivity main = AccountTestSupport.guestAtThePromo();
        AccountTestSupport.grantPhoneState();
        return AccountTestSupport.onBoardingFromThePromo(main, promoButton);
    }

    @Test
    public void signInWithAWrongThenTheRightPassword() {
        app.state().addUser("maya", "maya@bermi.test", "secret1");
        OnBoardingActivity activity = open(R.id.loginButton);
        View page = find(activity, LoginFragment.class).getView();

        type(page, R.id.email, "maya@bermi.test");
        type(page, R.id.password, "wrong-one");
        page.findViewById(R.id.actionButton).performClick();
        AppRule.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(page, R.id.password, "secret1");
        page.findViewById(R.id.actionButton).performClick();
        AppRule.waitFor("the sign-in", activity::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
        State.User maya = app.state().userByEmail("maya@bermi.test");
        assertEquals(maya.userHash, UserSession.getInstance().getUserHash());
        // job 32: after the sign-in the push token reaches add_firebase_token
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        AppRule.waitFor("the push token", () -> {
            synchronized (app.state()) {
                return token.equals(maya.firebaseTokens.get(UserSession.getInstance().getDeviceId()));
            }
        });
    }

    @Test
    public void signUpRefusesAnEmptyFieldThenRegistersAndRedeemsAnInviteCode() {
        State.User rafa = app.state().addUser("rafa", "rafa@bermi.test", "rafapass");
        OnBoardingActivity activity = open(R.id.emailSignUpButton);
        View page = find(activity, SignUpFragment.class).getView();

        type(page, R.id.email, "lua@bermi.test");
        type(page, R.id.password, "longenough");
        page.findViewById(R.id.actionButton).performClick();       // no username
        assertNotNull(errorOf(page, R.id.username));
        assertNull(app.state().userByEmail("lua@bermi.test"));

        type(page, R.id.username, "lua");
        page.findViewById(R.id.actionButton).performClick();
        AppRule.waitFor("put_users", activity::isFinishing);
        State.User lua = app.state().userByEmail("lua@bermi.test");
        assertNotNull(lua);
        assertEquals(lua.userHash, UserSession.getInstance().getUserHash());
        // the new user's onboarding: no inviter yet, so the airdrop page opens
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AirdropActivity.class.getName(), next.getComponent().getClassName());
        // there the new user types rafa's code, as the server gave it to rafa: both get the bonus
        Activity airdrop = AppRule.start(next);
        airdrop.findViewById(R.id.yesButton).performClick();
        AppRule.waitFor("the code field", () -> airdrop.findViewById(R.id.pin) != null);
        ((EditText) airdrop.findViewById(R.id.pin)).setText(rafa.inviteCode);
        AppRule.waitFor("claim_referral", () -> {
            synchronized (app.state()) {
                return lua.invitedBy != null;
            }
        });
        synchronized (app.state()) {
            assertEquals(app.state().referralBonus, lua.bermToken);
            assertEquals(app.state().buddyBonus, rafa.bermToken);
        }
    }
}
