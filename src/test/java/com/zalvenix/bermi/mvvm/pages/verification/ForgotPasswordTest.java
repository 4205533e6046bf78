/*
 * Walks the forgot-password flow through the real UI under Robolectric. Each test starts on the
 * forgot-password page, reached from the promo's log-in button. codePageFor submits an e-mail and
 * waits for the code page, and mailedCode reads the code the server state recorded for that
 * address. One test swaps RxJava's computation scheduler for a TestScheduler so the resend
 * countdown moves only when advanced. The @After method undoes that swap.
 */
package com.zalvenix.bermi.mvvm.pages.verification;

import static com.zalvenix.bermi.onboarding.AccountTestSupport.errorOf;
import static com.zalvenix.bermi.onboarding.AccountTestSupport.find;
import static com.zalvenix.bermi.onboarding.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.view.PinEntryEditText;
import com.zalvenix.bermi.onboarding.AccountTestSupport;
import com.zalvenix.bermi.onboarding.OnBoardingActivity;
import com.zalvenix.bermi.onboarding.signin.LoginFragment;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.State;

/**
 * Job 5, forgot / reset password from the app's start: the promo's log-in page, "forgot
 * password", the e-mail (send_verification_code), the mailed code (verify_sent_code; one that does
 * not match is refused), the new password (reset_password) signs the user in. The rules: the 60 s
 * resend lock and the e-mail check.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * Gives each test the app environment and the server state that state() returns.
     */
    @Rule public final AppRule app = new AppRule();
    /**
     * The server's shared records, read under its own monitor because the server answers on other
     * threads.
     */
    private State state;
    /**
     * The seeded account whose password the reset changes.
     */
    private State.User maya;
    private OnBoardingActivity onBoarding;

    /**
     * Runs before every test, so each one begins with the forgot-password page's view already
     * made.
     */
    @Before
    public void forgotPasswordPage() {
        state = app.state();
        maya = state.addUser("maya", "maya@bermi.test", "secret1");
        // The promo's log-in button opens onboarding on its log-in page, where the forgot link
        // lives.
        onBoarding = AccountTestSupport.onBoardingFromThePromo(AccountTestSupport.guestAtThePromo(), R.id.loginButton);
        find(onBoarding, LoginFragment.class).getView().findViewById(R.id.forget_password).performClick();
        // The click only schedules the page change, so the fragment's view has to be polled for.
        AppRule.waitFor("the forgot-password page", () -> page(ForgetPasswordFragment.class) != null);
    }

    @After
    public void realTimers() {
        // Without this reset, the TestScheduler handler would outlive the countdown test and later
        // timers would never fire.
        RxJavaPlugins.reset();
    }

    /** The page of that type once shown (its view made). */
    private View page(Class<? extends Fragment> type) {
        // Returns null while the fragment is absent or has no view yet, which is what the waitFor
        // conditions poll on.
        Fragment f = find(onBoarding, type);
        return f == null ? null : f.getView();
    }

    /**
     * Requires the forgot-password page to be showing and returns the code page once its view
     * exists.
     */
    private View codePageFor(String email) {
        View forget = page(ForgetPasswordFragment.class);
        type(forget, R.id.emailView, email);
        forget.findViewById(R.id.actionButton).performClick();
        AppRule.waitFor("the code page", () -> page(VerifyCodeFragment.class) != null);
        return page(VerifyCodeFragment.class);
    }

    private String mailedCode() {
        // Locks the state like every other read here, because the server writes the code from its
        // own thread.
        synchronized (state) {
            return state.verificationCodes.get("maya@bermi.test");
        }
    }

    @Test
    public void theMailedCodeAndANewPasswordSignTheUserIn() {
        View codePage = codePageFor("maya@bermi.test");
        PinEntryEditText code = codePage.findViewById(R.id.codeView);

        // Six zeros stand for a wrong code, so the page must stay put and must not open the
        // new-password page.
        code.setText("000000");
        AppRule.waitFor("the code refused", () -> code.getState() == 1);     // the error lines
        assertNull(page(TermsFragmentFragment.class));

        // Setting the full right code is enough to verify it, with no button press.
        code.setText(mailedCode());
        AppRule.waitFor("the new-password page", () -> page(TermsFragmentFragment.class) != null);
        View newPassword = page(TermsFragmentFragment.class);
        type(newPassword, R.id.passwordView, "brandnew9");
        newPassword.findViewById(R.id.actionButton).performClick();
        // After reset_password the onboarding activity finishes.
        AppRule.waitFor("the reset", onBoarding::isFinishing);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_reset_done),
            ShadowToast.getTextOfLatestToast());
        // The new password reached the server's record of the user.
        synchronized (state) {
            assertEquals("brandnew9", maya.password);
        }
        // The reset also signed the user in as that account.
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(maya.userHash, UserSession.getInstance().getUserHash());
    }

    @Test
    public void aResentCodeLocksTheLinkForSixtySeconds() {
        // The handler must be in place before the code page opens, so any interval the page
        // creates uses the test clock.
        TestScheduler timers = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        TextView resend = codePageFor("maya@bermi.test").findViewById(R.id.resendView);
        // The code from the first send, kept to compare with the code after each resend.
        String first = mailedCode();
        assertTrue(resend.getText().toString().contains("Send it again"));

        resend.performClick();
        // A resend starts the lock at 01:00 and mails a new code.
        AppRule.waitFor("the countdown", () -> "01:00".equals(resend.getText().toString()));
        String second = mailedCode();
        assertNotEquals(first, second);

        // One simulated second moves 01:00 to 00:59.
        timers.advanceTimeBy(1, TimeUnit.SECONDS);
        AppRule.waitFor("00:59", () -> "00:59".equals(resend.getText().toString()));
        assertEquals("00:59", resend.getText().toString());
        // A click during the lock must not mail a new code.
        resend.performClick();                              // locked: nothing is sent
        // 1 + 58 = 59 seconds have passed, so 00:01 remains.
        timers.advanceTimeBy(58, TimeUnit.SECONDS);
        AppRule.waitFor("00:01", () -> "00:01".equals(resend.getText().toString()));
        assertEquals("00:01", resend.getText().toString());
        // No code was mailed during the lock.
        assertEquals(second, mailedCode());

        // The 60th second ends the lock and brings the link back.
        timers.advanceTimeBy(1, TimeUnit.SECONDS);
        AppRule.waitFor("the link back", () -> resend.getText().toString().contains("Send it again"));
        assertTrue(resend.getText().toString().contains("Send it again"));
        resend.performClick();                              // free again
        AppRule.waitFor("the countdown", () -> "01:00".equals(resend.getText().toString()));
        assertNotEquals(second, mailedCode());
    }

    @Test
    public void aMalformedOrUnknownEmailGetsNoCode() {
        // The text has no @, so the field's own check shows the invalid-address error.
        View forget = page(ForgetPasswordFragment.class);
        type(forget, R.id.emailView, "maya.bermi.test");
        forget.findViewById(R.id.actionButton).performClick();
        AppRule.waitFor("the e-mail's error", () -> errorOf(forget, R.id.emailView) != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_email_address),
            errorOf(forget, R.id.emailView).toString());

        // A well-formed but unregistered address passes the field check, and the server refuses it
        // with a toast.
        type(forget, R.id.emailView, "nobody@bermi.test");
        forget.findViewById(R.id.actionButton).performClick();
        AppRule.waitFor("the server's refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("No account is registered with this e-mail", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the user on this page, and the server stores no code for that
        // address.
        assertNull(page(VerifyCodeFragment.class));
        synchronized (state) {
            assertFalse(state.verificationCodes.containsKey("nobody@bermi.test"));
        }
    }
}
