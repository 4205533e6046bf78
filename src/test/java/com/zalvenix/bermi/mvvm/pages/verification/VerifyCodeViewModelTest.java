package com.zalvenix.bermi.mvvm.pages.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common2.ViewModelFactory;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.State;

/**
 * Forgot / reset password through the code page's view model against the stand-in server: the
 * reset with the mailed code signs the user in (and the push token follows the sign-in); the 60 s
 * resend lock; an e-mail that is malformed or unknown; a code that does not match.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeViewModelTest {
    @Rule public final AppRule app = new AppRule();
    private final TestScheduler timers = new TestScheduler();
    private State state;
    private State.User maya;
    private VerifyCodeViewModel viewModel;

    @Before
    public void setUp() {
        // the 500 ms delay and the 60 s countdown run on the computation scheduler
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        state = app.state();
        maya = state.addUser("maya", "maya@bermi.test", "secret1");
        UserSession.getInstance().loadUser();   // the guest the app holds from its start
        viewModel = ViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
            .create(VerifyCodeViewModel.class);
        viewModel.getResendHint().observeForever(hint -> { });
        viewModel.getNextPageLoadedMap().observeForever(codeState -> { });
        viewModel.setEmail("maya@bermi.test");
        viewModel.sendCodeToEmail();
        AppRule.waitFor("the code sent", () -> viewModel.getResendTrigger().getValue() != null);
        viewModel.onVerificationSent();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private String hint() {
        shadowOf(Looper.getMainLooper()).idle();
        return viewModel.getResendHint().getValue().getHint();
    }

    private void tick(long seconds) {
        timers.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMailedCodeResetsThePasswordAndSignsTheUserIn() {
        viewModel.setCode(state.verificationCodes.get("maya@bermi.test"));
        AppRule.waitFor("the code accepted", () -> Integer.valueOf(1).equals(viewModel.getNextPageLoadedMap().getValue()));
        tick(1);                                // the page moves on to the new password
        assertTrue(viewModel.getFinishLive().getValue() != null);

        viewModel.setPassword("brandnew9");
        viewModel.resetPassword2();
        AppRule.waitFor("the reset", () -> viewModel.getResetEvent().getValue() != null);
        assertEquals("brandnew9", maya.password);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(maya.userHash, UserSession.getInstance().getUserHash());
        // job 32: after the sign-in the push token reaches add_firebase_token
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        AppRule.waitFor("the push token", () -> {
            synchronized (state) {
                return maya.firebaseTokens.containsValue(token);
            }
        });
    }

    @Test
    public void aResentCodeLocksTheLinkForSixtySeconds() {
        String first = state.verificationCodes.get("maya@bermi.test");
        assertTrue(hint().contains("Send it again"));

        viewModel.onResendClicked();
        AppRule.waitFor("the countdown", () -> "01:00".equals(hint()));
        String second = state.verificationCodes.get("maya@bermi.test");
        assertNotEquals(first, second);

        tick(1);
        assertEquals("00:59", hint());
        viewModel.onResendClicked();            // locked: nothing is sent
        tick(58);
        assertEquals("00:01", hint());
        assertEquals(second, state.verificationCodes.get("maya@bermi.test"));

        tick(1);
        assertFalse(viewModel.getResendHint().getValue().isCountDown());
        viewModel.onResendClicked();            // free again
        AppRule.waitFor("the countdown", () -> "01:00".equals(hint()));
        assertNotEquals(second, state.verificationCodes.get("maya@bermi.test"));
    }

    @Test
    public void aMalformedOrUnknownEmailGetsNoCode() {
        viewModel.getEmailErrorLive().observeForever(error -> { });
        viewModel.getErrorMessages().observeForever(error -> { });
        viewModel.setEmail("maya.bermi.test");
        viewModel.sendCodeToEmail();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_email_address),
            viewModel.getEmailErrorLive().getValue().getContentIfNotHandled());

        viewModel.setEmail("nobody@bermi.test");
        viewModel.sendCodeToEmail();
        AppRule.waitFor("the server's refusal", () -> viewModel.getErrorMessages().getValue() != null);
        assertEquals("No account is registered with this e-mail",
            viewModel.getErrorMessages().getValue().getContentIfNotHandled());
        assertFalse(state.verificationCodes.containsKey("nobody@bermi.test"));
    }

    @Test
    public void aCodeThatDoesNotMatchIsRefusedAndNoResetIsSent() {
        viewModel.setCode("123");                // too short to check
        assertEquals(Integer.valueOf(0), viewModel.getNextPageLoadedMap().getValue());
        viewModel.setCode("000000");
        AppRule.waitFor("the code refused", () -> Integer.valueOf(2).equals(viewModel.getNextPageLoadedMap().getValue()));

        // without a matching code there is no verify uuid, so the reset is not sent
        viewModel.setPassword("brandnew9");
        viewModel.resetPassword2();
        tick(1);
        assertEquals(null, viewModel.getFinishLive().getValue());
        assertEquals(null, viewModel.getResetEvent().getValue());
        assertEquals("secret1", maya.password);
    }
}
