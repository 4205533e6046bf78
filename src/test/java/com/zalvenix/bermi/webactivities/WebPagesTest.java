/*
 * Opens the web-page activities through explicit intents and checks the address each one loads. It
 * then drives the pages' JavaScript bridge and WebViewClient by hand, as the WebView would. Bridge
 * values are checked against the signed-in session and the server state. Link handling is seen
 * three ways: the WebView's last loaded address, a started activity, and a DeepLinkHolder event
 * caught by this test object while it is registered on the default EventBus.
 */
package com.zalvenix.bermi.webactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.state.DeepLinkHolder;
import com.zalvenix.bermi.common.web.BaseWebViewClient;
import com.zalvenix.bermi.common.web.JsBridge;
import com.zalvenix.bermi.testing.AppRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 28: the web pages load their address, the referral page's JS bridge answers the signed-in
 * user's values, and the page client keeps the app's host, turns profile links into deep links and
 * opens other links outside.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Starts a page by class name in the app's package. A bundle, when given, rides under the
     * extra key the activities read; null adds no extra at all.
     */
    private static Activity open(Class<? extends Activity> page, Bundle bundle) {
        Intent intent = new Intent().setClassName("com.zalvenix.bermi", page.getName());
        if (bundle != null) intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", bundle);
        return AppRule.start(intent);
    }

    @Test
    public void theReferralPageBridgeAnswersTheSignedInUser() {
        // The seeded user signs in before the page opens, so the bridge's answers can be matched
        // against UserSession below.
        app.seed();
        app.signIn("maya@example.com", "secret1");
        Activity buddy = open(BuddyActivity.class, null);
        WebView web = buddy.findViewById(R.id.web_view);

        assertEquals("https://webapp.example/buddy", shadowOf(web).getLastLoadedUrl());
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("Android");
        String code;
        // The server thread shares this state, so the invite code is read under its lock.
        synchronized (app.state()) {
            code = app.state().userByName("maya").inviteCode;
        }
        assertEquals("maya", bridge.getUsername());
        assertEquals(UserSession.getInstance().getUserHash(), bridge.getUserHash());
        assertEquals(code, bridge.getInviteCode());
        assertEquals(UserSession.getInstance().getDeviceId(), bridge.getDeviceId());
        assertEquals("2.9.0", bridge.getVersionName());
        // a payload needs its data
        assertTrue(bridge.trackAction("click_any_share", "{\"data\":{\"via\":\"whatsapp\"}}"));
        // With an empty data object the same action is refused, and trackAction returns false.
        assertEquals(false, bridge.trackAction("click_any_share", "{\"data\":{}}"));
    }

    @Test
    public void aMenuPageShowsItsTitleAndAddress() {
        Bundle bundle = new Bundle();
        // The page loads whatever address the url extra holds and puts the TITLE extra in its
        // title view.
        bundle.putString("url", "http://localhost:8975/media/watermark.png");
        bundle.putString("TITLE", "Help");
        Activity page = open(WebViewActivity.class, bundle);

        assertEquals("Help", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("http://localhost:8975/media/watermark.png",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * Filled by onLink while this test is registered on the bus; each profile link should add
     * exactly one holder.
     */
    private final List<DeepLinkHolder> links = new ArrayList<>();

    /**
     * EventBus finds this method by its annotation, so it must stay public and take a
     * DeepLinkHolder.
     */
    @Subscribe
    public void onLink(DeepLinkHolder link) {
        links.add(link);
    }

    @Test
    public void thePageClientKeepsTheAppHostAndSendsProfilesAndOtherLinksOn() {
        Activity page = open(WebViewActivity.class, null);
        WebView web = page.findViewById(R.id.web_view);
        BaseWebViewClient client = (BaseWebViewClient) shadowOf(web).getWebViewClient();
        // Registered only after the page has started, so links holds just the deep links the
        // client posts below.
        EventBus.getDefault().register(this);

        // A subdomain of the app's host stays in the WebView: it becomes the last loaded address,
        // and no outside activity is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.streamapp.example/en/help"));
        assertEquals("https://m.streamapp.example/en/help", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        // A profile path on the app's host is not loaded. Its last segment, AB12CD here, travels
        // on the bus as the deep link's invite code.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://streamapp.example/profile/AB12CD"));
        assertEquals(1, links.size());
        assertEquals("AB12CD", links.get(0).deepLink.extras.getString("ARG_TARGET_INVITE_CODE"));

        // A host that merely ends with the app's name counts as outside. It goes out in an
        // ACTION_VIEW intent that carries the full address.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://notstreamapp.example/x"));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://notstreamapp.example/x", outside.getDataString());
        EventBus.getDefault().unregister(this);
    }
}
