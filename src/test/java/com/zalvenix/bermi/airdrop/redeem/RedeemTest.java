/*
 * Calls RedeemPresenterImpl directly with a RedeemView that records each callback as one string in
 * shown, so the order of UI effects can be compared as a single list. A five-character code leaves
 * no trace. An eight-character wrong code yields clearError, showLoading, hideLoading and the
 * invalid hint. The inviter's code sets invitedBy, pays both bonuses held in State and marks the
 * session user redeemed, after which onRedeemDone(true) opens the invite page.
 */
package com.zalvenix.bermi.airdrop.redeem;

import static com.zalvenix.bermi.wallet.WalletTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.wallet.WalletTesting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** Job 22: redeeming a referral code (claim_referral) as the redeem page's presenter does it. */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
    @Rule
    public final AppRule app = new AppRule();
    /**
     * Ordered record of view callbacks; its toString gives the bracketed form compared below.
     */
    private final List<String> shown = new ArrayList<>();

    @Test
    public void aWrongCodeIsRefusedAndTheInvitersCodeIsRedeemed() {
        State st = app.state();
        State.User leo = WalletTesting.signIn(app, "leo");
        State.User me = WalletTesting.signIn(app, "maya");
        synchronized (st) {
            leo.inviteCode = "LEOCODE8";
        }
        RedeemPresenterImpl presenter = new RedeemPresenterImpl();
        presenter.attachView(new RedeemView() {
            @Override
            public void hideLoading() {
                shown.add("hideLoading");
            }

            @Override
            public void openInvite() {
                shown.add("openInvite");
            }

            @Override
            public void close() {
                shown.add("close");
            }

            @Override
            public void showCodeHint(String hint) {
                shown.add("hint: " + hint);
            }

            @Override
            public void showLoading() {
                shown.add("showLoading");
            }

            @Override
            public void showRedeemSuccess() {
                shown.add("success");
            }

            @Override
            public void clearError() {
                shown.add("clearError");
            }
        });

        // Too short to be sent: it adds nothing to shown, so all four entries waited for next come
        // from the eight-character code alone.
        presenter.onCodeEntered("WRONG");
        presenter.onCodeEntered("WRONGCOD");
        until(() -> shown.size() == 4);
        // The order matters: the error is cleared and loading shown before the request, and
        // loading is hidden before the hint appears.
        assertEquals("[clearError, showLoading, hideLoading, hint: This invite code is not valid]", shown.toString());
        synchronized (st) {
            assertNull(me.invitedBy);
        }

        shown.clear();
        presenter.onCodeEntered("LEOCODE8");
        until(() -> shown.contains("success"));
        synchronized (st) {
            assertEquals("leocode8", me.invitedBy);
            // Balances equal the bonuses exactly: the redeemer gets referralBonus and the inviter
            // buddyBonus from this one redemption.
            assertEquals(st.referralBonus, me.bermToken);
            assertEquals(st.buddyBonus, leo.bermToken);
        }
        // Besides the server's record, the presenter also marks the local UserSession user as
        // redeemed.
        assertTrue(UserSession.getInstance().getUser().isRedeemed());
        // true leads to openInvite as the last recorded call.
        presenter.onRedeemDone(true);
        assertEquals("openInvite", shown.get(shown.size() - 1));
    }
}
