/*
 * Drives AirdropActivity against the test server's State. Two users are signed in through
 * WalletTesting, the inviter's code is set in State, and the referrer's code and name are stored
 * in AppPreferences before the activity starts. A tap on yes brings up the pin field, already
 * filled from the stored code. A wrong eight-character code shows the invalid hint and leaves
 * invitedBy null, and the right one then sets it. Fields of State are touched only inside its
 * monitor, as the app's requests change the same objects.
 */
package com.zalvenix.bermi.airdrop;

import static com.zalvenix.bermi.wallet.WalletTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.wallet.WalletTesting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.State;

/**
 * Job 22 from AirdropActivity: yes, the referrer's code prefilled, redeemed, the invite page; a
 * wrong code is refused on the page and the server keeps nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AirdropScreensTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aWrongCodeIsRefusedAndTheReferrersCodeLeadsToTheInvitePage() {
        State st = app.state();
        State.User leo = WalletTesting.signIn(app, "leo");
        State.User me = WalletTesting.signIn(app, "maya");
        synchronized (st) {
            leo.inviteCode = "LEOCODE8";
        }
        // Stored in lower case, yet the pin field must show "LEOCODE8", so the screen shows the
        // code in upper case.
        AppPreferences.setReferrerCode("leocode8");
        AppPreferences.setReferrerName("leo");

        AirdropActivity airdrop = Robolectric.buildActivity(AirdropActivity.class).setup().get();
        airdrop.findViewById(R.id.yesButton).performClick();
        // The pin field does not exist right after the tap, so the test waits for it before
        // reading it.
        until(() -> airdrop.findViewById(R.id.pin) != null);
        EditText pin = airdrop.findViewById(R.id.pin);
        assertEquals("LEOCODE8", pin.getText().toString());

        pin.setText("WRONGCOD"); // eight characters redeem at once
        TextView hint = airdrop.findViewById(R.id.hint_invalid);
        // The hint is shown only after the code has been tried, so the test waits for it to become
        // visible.
        until(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("This invite code is not valid", hint.getText().toString());
        synchronized (st) {
            assertNull(me.invitedBy);
        }

        pin.setText("LEOCODE8");
        until(() -> {
            synchronized (st) {
                return me.invitedBy != null;
            }
        });
        // invitedBy holds "leocode8" in lower case, though "LEOCODE8" was typed.
        assertEquals("leocode8", me.invitedBy);
        // The page shows the success for a second, then the invite page.
        until(() -> airdrop.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Moves the main looper's clock on by one second, so the delayed switch from the success
        // state to the invite page runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, airdrop.findViewById(R.id.invite).getVisibility());
    }
}
