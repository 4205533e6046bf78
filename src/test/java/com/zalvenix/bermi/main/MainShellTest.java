/*
 * Launches MainActivity through AppRule, as a guest or after signIn, and checks the shell around
 * its tabs: how a deep_link_data bundle on the launching intent reaches the selected tab and the
 * home fragment's arguments, which tabs a guest may open, back-press handling, and the
 * force-update dialog driven by the server state's forceUpdateAndroid. Tab selection is checked
 * both on MainTabLayout and on the ViewPager's item, and the two orders differ: Profile is the
 * fifth button but pager item 3. laidOut is called after each launch so views and tab buttons
 * exist before they are read.
 */
package com.zalvenix.bermi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment;
import com.zalvenix.bermi.common.view.InstagramDrawerLayout;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.common.view.MainTabLayout.TabType;
import com.zalvenix.bermi.home.HomeFragment;
import com.zalvenix.bermi.menu.MenuFragment;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.OpenHashSet;

/**
 * Job 6, the main shell: the launcher hands its deep link on to MainActivity for a guest and a
 * signed-in user, guests get the sign-up prompt instead of Notifications and Profile, the drawer
 * menu is for signed-in users, back twice exits, and the force-update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * MainActivity reads the link from this extra.
     */
    private static Intent deepLink(Bundle data) {
        return new Intent().putExtra("deep_link_data", data);
    }

    private static MainTabLayout tabs(MainActivity main) {
        return AppRule.tabs(main);
    }

    @Test
    public void aGuestReachesMainWithTheDeepLinkHandedOn() {
        app.seed();
        int videoId;
        // The video map is read under the state's monitor, as every read of it in these tests is.
        synchronized (app.state()) {
            videoId = app.state().videos.values().iterator().next().id;
        }
        Bundle link = new Bundle();
        link.putSerializable("current_tab", TabType.HOME);
        link.putSerializable("sequence_page", new ArrayList<Class>());
        link.putSerializable("ARG_FIRST_VIDEO_ID", videoId);

        MainActivity main = (MainActivity) AppRule.launch(deepLink(link));
        AppRule.laidOut(main);

        // The bundle stays on the intent MainActivity holds, and its video id and a "linked"
        // origin show up in the home fragment's arguments.
        assertEquals(videoId, main.getIntent().getBundleExtra("deep_link_data").getInt("ARG_FIRST_VIDEO_ID"));
        Fragment home = main.pagerAdapter.getFragmentAt(0);
        assertTrue(home instanceof HomeFragment);
        assertEquals(videoId, home.getArguments().getInt("ARG_FIRST_VIDEO_ID"));
        assertEquals("linked", home.getArguments().getString("ARG_OPEN_VIDEO_FROM"));
        assertEquals(TabType.HOME, tabs(main).getCurrentTab());
        // the drawer menu is for signed-in users only
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.navigation));
    }

    @Test
    public void aSignedInUserGetsTheLinkedTabAndTheDrawerMenu() {
        app.seed();
        app.signIn("maya@example.com", "secret1");
        Bundle link = new Bundle();
        link.putSerializable("current_tab", TabType.PROFILE);
        // A profile link that needs sign-in; with a signed-in user it lands on Profile, pager item
        // 3, and no sign-up prompt is added.
        link.putBoolean("deeplink_requires_login", true);

        MainActivity main = (MainActivity) AppRule.launch(deepLink(link));
        AppRule.laidOut(main);

        assertEquals(TabType.PROFILE, tabs(main).getCurrentTab());
        assertEquals(3, main.viewPager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.navigation) instanceof MenuFragment);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(SignUpPromoFragment.TAG));
    }

    @Test
    public void aGuestTappingNotificationsOrProfileIsAskedToSignUp() {
        app.seed();
        MainActivity main = (MainActivity) AppRule.launch();
        AppRule.laidOut(main);
        // each tab button carries its tab's name
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < tabs(main).getChildCount(); i++) {
            names.add(((TextView) tabs(main).getChildAt(i).findViewById(R.id.tab_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Home", "Explore", "Upload", "Notifications", "Profile"), names);

        // For each guarded tab the selection falls back to Home (item 0) and the prompt is added.
        for (TabType tab : new TabType[]{TabType.NOTIFICATION, TabType.PROFILE}) {
            tabs(main).setCurrentTab(tab);
            AppRule.waitFor("the sign-up prompt",
                    () -> main.getSupportFragmentManager().findFragmentByTag(SignUpPromoFragment.TAG) != null);
            assertEquals(TabType.HOME, tabs(main).getCurrentTab());
            assertEquals(0, main.viewPager.getCurrentItem());
            Fragment prompt = main.getSupportFragmentManager().findFragmentByTag(SignUpPromoFragment.TAG);
            assertNotNull(tab + " opens the sign-up prompt", prompt);
            // commitNow removes the prompt at once, so the next turn of the loop waits for a fresh
            // prompt instead of finding this one.
            main.getSupportFragmentManager().beginTransaction().remove(prompt).commitNow();
        }
        // Explore is open to guests
        tabs(main).setCurrentTab(TabType.EXPLORE);
        // Explore is pager item 1.
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    @Test
    public void backReturnsToHomeThenAsksAgainBeforeExiting() {
        app.seed();
        MainActivity main = (MainActivity) AppRule.launch();
        AppRule.laidOut(main);
        String again = main.getString(R.string.double_tap_exit);

        tabs(main).setCurrentTab(TabType.EXPLORE);
        // Away from Home, the first back press only returns to Home, with no toast.
        main.onBackPressed();
        assertEquals(TabType.HOME, tabs(main).getCurrentTab());
        assertNull(ShadowToast.getLatestToast());

        // On Home, back shows the double-tap toast and keeps the activity open.
        main.onBackPressed();
        assertEquals(again, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // more than 3 s later the press only asks again (the rule reads System.currentTimeMillis,
        // which in the app's own classes is the JVM's clock, not Robolectric's: real time passes)
        SystemClock.sleep(3100);
        try {
            Thread.sleep(3100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        main.onBackPressed();
        // Two toasts: the earlier one plus this new ask.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // a second press within 3 s exits
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        app.seed();
        app.signIn("leo@example.com", "secret2");
        MainActivity main = (MainActivity) AppRule.launch();
        AppRule.laidOut(main);

        // onEditClick opens the drawer; back must close it first, with no toast and no exit.
        main.onEditClick();
        InstagramDrawerLayout drawer = AppRule.drawerOpened(main);
        assertFalse(drawer.isClosed());
        main.onBackPressed();
        AppRule.waitFor("the drawer to close", drawer::isClosed);
        assertTrue(drawer.isClosed());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anOlderBuildMustUpdateFromTheStore() {
        app.seed();
        synchronized (app.state()) {
            // 99 here brings up the dialog, while 98 in the next test does not.
            app.state().forceUpdateAndroid = 99;
        }
        MainActivity main = (MainActivity) AppRule.launch();
        AppRule.waitFor("the force-update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The neutral button starts a market view of the app's own package while the dialog stays
        // up.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.zalvenix.bermi", store.getDataString());
        // neither the button nor back dismisses it
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theCurrentBuildIsNotAskedToUpdate() {
        app.seed();
        synchronized (app.state()) {
            app.state().forceUpdateAndroid = 98;
        }
        MainActivity main = (MainActivity) AppRule.launch();
        // no sign shows an answer without an update: wait until the requests MainActivity's
        // presenter makes on its start (force update, announcements) are answered and handled
        CompositeDisposable requests = ReflectionHelpers.getField(
                ReflectionHelpers.getField(ReflectionHelpers.getField(main, "presenter"), "model"), "disposables");
        // The presenter's model's CompositeDisposable is reached by reflection; the wait ends when
        // every slot of its internal OpenHashSet is empty (null) or disposed, and only then does
        // the missing dialog show that the answer was handled.
        AppRule.waitFor("the force-update answer", () -> Arrays.stream(
                ReflectionHelpers.<OpenHashSet<Disposable>>getField(requests, "resources").keys())
                .allMatch(d -> d == null || ((Disposable) d).isDisposed()));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
