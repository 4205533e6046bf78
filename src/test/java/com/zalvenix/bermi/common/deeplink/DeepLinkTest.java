/*
 * Opens links in DeepLinkActivity and checks where they lead: routed() captures the intent
 * DeepLinkActivity starts, which must target WelcomeActivity with the link as its tracking URL,
 * and returns the deep_link_data bundle it carries. The bundle's current_tab,
 * deeplink_requires_login and sequence_page keys, and argument keys such as ARG_FIRST_VIDEO_ID,
 * are checked per link. Two tests follow the chain further through AppRule.next, from
 * WelcomeActivity to MainActivity and on to the pages the bundle names. A link on a host the app
 * does not route is handed to the system as a plain view intent.
 */
package com.zalvenix.bermi.common.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.common.view.MainTabLayout.TabType;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.rewards.RewardsActivity;
import com.zalvenix.bermi.wallet.WalletActivity;
import com.zalvenix.bermi.wallet.WalletTesting;
import com.zalvenix.bermi.withdraw.WithdrawActivity;
import com.zalvenix.bermi.webactivities.BuddyActivity;
import com.zalvenix.bermi.webactivities.WebViewActivity;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.State;

/**
 * Job 26: a link opens DeepLinkActivity, which routes its path through WelcomeActivity to its tab
 * and the chain of pages after it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Starts DeepLinkActivity by class name in the app's package, with the link as the view
     * intent's data.
     */
    private static Activity open(String link) {
        return AppRule.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName("com.zalvenix.bermi", DeepLinkActivity.class.getName()));
    }

    /** What DeepLinkActivity hands WelcomeActivity for a link. */
    private static Bundle routed(String link) {
        Activity from = open(link);
        Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        // The link is the assertion message, so a failing row of the table below names its link.
        assertEquals(link, WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("DEEP_LINK_TRACKING_URL"));
        return next.getBundleExtra("deep_link_data");
    }

    @Test
    public void aVideoLinkOpensTheVideoOnTheHomeTab() {
        app.seed();
        int videoId;
        // The seeded state is read while holding its monitor; whichever video comes first is used.
        synchronized (app.state()) {
            videoId = app.state().videos.values().iterator().next().id;
        }
        Activity welcome = AppRule.next(open("bermi://open/videos/" + videoId));
        assertEquals(WelcomeActivity.class, welcome.getClass());
        // Each AppRule.next takes the activity the previous one started: DeepLinkActivity, then
        // WelcomeActivity, then MainActivity.
        MainActivity main = (MainActivity) AppRule.next(welcome);
        AppRule.laidOut(main);

        // MainShellTest follows the bundle on into the home tab
        assertEquals(videoId, main.getIntent().getBundleExtra("deep_link_data").getInt("ARG_FIRST_VIDEO_ID"));
        assertEquals(TabType.HOME, AppRule.tabs(main).getCurrentTab());
    }

    @Test
    public void theWithdrawHistoryLinkEndsOnTheUsersHistory() {
        State.User maya = WalletTesting.signIn(app, "maya");
        WalletTesting.addEthWithdrawal(app.state(), maya);
        // This link's chain has two pages after the main screen, wallet then withdraw history,
        // which is why the table below expects a sequence of two for it.
        MainActivity main = (MainActivity) AppRule.next(AppRule.next(open("bermi://open/gotowithdrawhistory")));
        Activity wallet = AppRule.next(main);
        assertEquals(WalletActivity.class, wallet.getClass());
        Activity history = AppRule.next(wallet);
        assertEquals(WithdrawActivity.class, history.getClass());
        // The history fills in asynchronously; the amount shown comes from the withdrawal added
        // above.
        AppRule.waitFor("maya's withdrawal", () -> history.findViewById(R.id.sub_title) != null);
        assertEquals("-12.000 USD", ((TextView) history.findViewById(R.id.sub_title)).getText().toString());
    }

    @Test
    public void eachPathGoesToItsTabAndPages() {
        Object[][] paths = {
                // link, tab, needs sign-in, first page of the chain
                {"bermi://open/comment/7/12", TabType.HOME, false, null},
                {"https://redirect.example/profile/AB12CD", TabType.HOME, false, null},
                {"bermi://open/gotoinvite", TabType.PROFILE, true, BuddyActivity.class},
                {"bermi://open/gotoreward", TabType.PROFILE, true, RewardsActivity.class},
                {"bermi://open/gotonotificationcenter", TabType.NOTIFICATION, true, null},
                {"bermi://open/gotowallet", TabType.PROFILE, true, WalletActivity.class},
                {"bermi://open/gotowithdrawhistory", TabType.PROFILE, true, WalletActivity.class},
                {"https://home.example/pilot-program", TabType.HOME, false, WebViewActivity.class},
                {"bermi://open/videoviewed/5", TabType.HOME, false, null},
                {"bermi://open/followeevideo/6", TabType.HOME, false, null},
        };
        for (Object[] p : paths) {
            String link = (String) p[0];
            Bundle data = routed(link);
            assertEquals(link, p[1], data.getSerializable("current_tab"));
            // getBoolean gives false for a missing key, so the false rows pass whether the flag is
            // absent or false.
            assertEquals(link, p[2], data.getBoolean("deeplink_requires_login"));
            List<?> pages = (List<?>) data.getSerializable("sequence_page");
            if (p[3] == null) {
                assertTrue(link, pages.isEmpty());
            } else {
                // Example: gotowallet expects a sequence of 1 and gotowithdrawhistory 2; only the
                // first entry is compared.
                assertEquals(link, 1 + (link.endsWith("withdrawhistory") ? 1 : 0), pages.size());
                assertEquals(link, p[3], pages.get(0));
            }
        }
        // Arguments taken from the path: the comment link's two numbers become the video and
        // comment ids, and the profile link's last segment becomes the invite code.
        Bundle comment = routed("bermi://open/comment/7/12");
        assertEquals(7, comment.getInt("ARG_FIRST_VIDEO_ID"));
        assertEquals(12, comment.getInt("ARG_COMMENT_ID"));
        assertTrue(comment.getBoolean("ARG_SHOW_COMMENT"));
        assertEquals("AB12CD", routed("https://redirect.example/profile/AB12CD").getString("ARG_TARGET_INVITE_CODE"));
        assertEquals(5, routed("bermi://open/videoviewed/5").getInt("ARG_FIRST_VIDEO_ID"));
        assertEquals(6, routed("bermi://open/followeevideo/6").getInt("ARG_FIRST_VIDEO_ID"));
    }

    @Test
    public void aMalformedOrUnknownLinkGoesHome() {
        // A non-numeric video id, a comment path with one non-numeric segment and an unknown path
        // all fall back to the home tab with no video id and no sign-in.
        for (String link : new String[]{"bermi://open/videos/abc", "bermi://open/comment/x",
                "bermi://open/nothing-here"}) {
            Bundle data = routed(link);
            assertEquals(link, TabType.HOME, data.getSerializable("current_tab"));
            assertFalse(link, data.containsKey("ARG_FIRST_VIDEO_ID"));
            assertFalse(link, data.getBoolean("deeplink_requires_login"));
        }
    }

    @Test
    public void aLinkOfAnotherHostOpensOutsideTheApp() {
        Activity from = open("https://elsewhere.example/videos/3");
        Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://elsewhere.example/videos/3", next.getDataString());
        // With no component the intent is left for the system to resolve outside the app, keeping
        // the same action and URL.
        assertNull(next.getComponent());
    }
}
