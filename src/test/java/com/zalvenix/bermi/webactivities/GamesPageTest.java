package com.zalvenix.bermi.webactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.view.MainTabLayout.TabType;
import com.zalvenix.bermi.common.web.GamesJsBridge;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Job 28, the games page: the profile's game-center card opens GamesActivity, which loads the
 * games page from the web host the app is set to (here the stand-in server) and readies a rewarded
 * video, which the page's "Android" bridge shows when a game ends; a page that fails to load
 * offers a retry, and each game turns the screen its way.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesPageTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void theGameCenterCardOpensTheGamesPageWhoseBridgeShowsTheRewardedVideo() throws Exception {
        app.seed();
        app.signIn("maya@example.com", "secret1");
        // the host the wallet's developer console stores
        AppPreferences.setSecretWebviewHost("http://localhost:" + AppRule.PORT);
        MainActivity main = (MainActivity) AppRule.launch();
        AppRule.laidOut(main);
        AppRule.tabs(main).setCurrentTab(TabType.PROFILE);
        AppRule.waitFor("the profile's cards", () -> main.findViewById(R.id.gameCenter) != null);
        main.findViewById(R.id.gameCenter).performClick();
        Activity games = AppRule.next(main);

        assertEquals(GamesActivity.class, games.getClass());
        WebView web = games.findViewById(R.id.web_view);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://localhost:8975/games", page);
        HttpURLConnection served = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, served.getResponseCode());
        served.disconnect();

        // the page's script calls the object GamesActivity registered as "Android"
        GamesJsBridge bridge = (GamesJsBridge) shadowOf(web).getJavascriptInterface("Android");
        // the SDK fills the rewarded request the page made on its start
        AppRule.waitFor("the rewarded video", () -> adTiming().contains("Rewarded ad received"));

        // a finished game shows the ready video; closed, watched to its end, it makes the
        // manager ask for the next one
        ShadowLog.clear();
        bridge.exitGame();
        AppRule.waitFor("the next rewarded video", () -> adTiming().contains("Rewarded ad received"));
        assertEquals(List.of("Rewarded ad finished", "Requesting new rewarded Ad", "Rewarded ad received",
                "Rewarded ad is ready"), adTiming());
    }

    private static List<String> adTiming() {
        return ShadowLog.getLogsForTag("AdTiming").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void aFailedLoadOffersARetryAndEachGameTurnsTheScreenItsWay() {
        Activity games = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), GamesActivity.class));
        WebView web = games.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View offline = games.findViewById(R.id.noNetworkView);
        View loading = games.findViewById(R.id.progressBar);

        // what the WebView reports when the page can't be reached
        String page = shadowOf(web).getLastLoadedUrl();
        client.onPageStarted(web, page, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page);
        client.onPageFinished(web, page);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        offline.findViewById(R.id.try_again_button).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageStarted(web, page, null);
        client.onPageFinished(web, page);
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // a tapped slot machine plays in landscape; the games list is portrait and stays in the page
        assertTrue(client.shouldOverrideUrlLoading(web, page.replace("/games", "/game/fruit_slots")));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, games.getRequestedOrientation());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://streamapp.example/en/games"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, games.getRequestedOrientation());
        assertEquals("https://streamapp.example/en/games", shadowOf(web).getLastLoadedUrl());
    }
}
