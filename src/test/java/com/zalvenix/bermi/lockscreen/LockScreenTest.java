package com.zalvenix.bermi.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.home.HomeFragment;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.main.MainTabPagerAdapter;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;
import com.zalvenix.bermi.services.LockScreenService;
import com.zalvenix.bermi.setting.SettingActivity;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import stubserver.State;

/**
 * Job 29, the lock-screen feed. LockScreenServiceHelper keeps the feature switched off, so from
 * the app's start nothing runs it; the service, once running, opens LockScreenActivity when the
 * screen goes off, which shows the server's video covers and opens a tapped video on the home tab
 * (its settings icon, the settings page); a refused load offers a reload.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void theFeatureStaysOffFromTheAppsStart() {
        app.seed();
        app.signIn("maya@example.com", "secret1");
        MainActivity main = (MainActivity) AppRule.launch();
        AppRule.laidOut(main);
        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.navigation);
        menu.getView().findViewById(R.id.menu_settings).performClick();
        Activity settings = AppRule.next(main);

        assertEquals(SettingActivity.class, settings.getClass());
        assertEquals(View.GONE, settings.findViewById(R.id.lock_screen).getVisibility());
        for (Intent started; (started = shadowOf(context).getNextStartedService()) != null; ) {
            assertTrue(started.toString(), started.getComponent() == null
                    || !LockScreenService.class.getName().equals(started.getComponent().getClassName()));
        }
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // delivered on the main looper: a receiver of it would start the lock screen right there
        AppRule.frame();
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void theScreenGoingOffShowsTheServersCoversAndATapOpensTheVideo() {
        app.seed();
        app.signIn("maya@example.com", "secret1");
        LockScreenActivity lock = screenOff(() -> { });

        Set<String> titles = new HashSet<>();
        synchronized (app.state()) {
            for (State.Video v : app.state().videos.values()) titles.add(v.title);
        }
        AppRule.waitFor("the covers", () -> !covers(lock).isEmpty() && titles.containsAll(covers(lock)));
        View first = coverRow(lock).getChildAt(0);
        String title = ((TextView) first.findViewById(R.id.title)).getText().toString();
        int id;
        synchronized (app.state()) {
            id = app.state().videos.values().stream().filter(v -> v.title.equals(title)).findFirst().get().id;
        }
        first.findViewById(R.id.cover).performClick();

        assertTrue(lock.isFinishing());
        Activity welcome = AppRule.next(lock);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        MainActivity main = (MainActivity) AppRule.next(welcome);
        AppRule.laidOut(main);
        Fragment home = ((MainTabPagerAdapter<?>) ReflectionHelpers.getField(main, "pagerAdapter")).getFragmentAt(0);
        assertTrue(home instanceof HomeFragment);
        assertEquals(id, home.getArguments().getInt("ARG_FIRST_VIDEO_ID"));
    }

    @Test
    public void aCoversSettingsIconOpensTheSettingsPageBehindTheHomeTab() {
        app.seed();
        app.signIn("maya@example.com", "secret1");
        LockScreenActivity lock = screenOff(() -> { });
        AppRule.waitFor("the covers", () -> !covers(lock).isEmpty());
        coverRow(lock).getChildAt(0).findViewById(R.id.setting).performClick();

        assertTrue(lock.isFinishing());
        Activity welcome = AppRule.next(lock);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        Activity main = AppRule.next(welcome);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(SettingActivity.class, AppRule.next(main).getClass());
    }

    @Test
    public void aFailedLoadOffersAReloadAndScrollingThePageAwayCloses() {
        app.seed();
        app.signIn("maya@example.com", "secret1");
        // the sign-in's own requests (push token, ad config) answered first: a refusal of one of
        // them would set the app's clock before the lock screen asks
        State.User maya = app.state().userByName("maya");
        AppRule.waitFor("the push token", () -> {
            synchronized (app.state()) {
                return !maya.firebaseTokens.isEmpty();
            }
        });
        AppRule.waitForRequests();
        LockScreenActivity lock = screenOff(() -> {
            synchronized (app.state()) {
                // the server's clock is an hour off: the lock screen's request is refused (1007)
                // and the app keeps the server's time, so the reload passes
                app.state().clockSkewSeconds = 3600;
            }
        });
        AppRule.waitFor("the reload icon", () -> coverRow(lock) != null && coverRow(lock).getChildCount() == 1
                && coverRow(lock).getChildAt(0).findViewById(R.id.reload).getVisibility() == View.VISIBLE);

        coverRow(lock).getChildAt(0).performClick();
        AppRule.waitFor("the covers after the reload", () -> !covers(lock).isEmpty());

        RecyclerView pages = lock.findViewById(R.id.recyclerView);
        pages.scrollBy(0, pages.getHeight());
        assertTrue(lock.isFinishing());
    }

    private ServiceController<LockScreenService> service;

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /**
     * Runs LockScreenService as LockScreenServiceHelper.start would and turns the screen off; the
     * service opens LockScreenActivity, which is started (after {@code beforeStart}) and returned.
     */
    private LockScreenActivity screenOff(Runnable beforeStart) {
        service = Robolectric.buildService(LockScreenService.class).create();
        // what the system hands LockScreenActivity's bindService: the running service's binder
        // (Robolectric creates no service for a bind and would hand a null binder)
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LockScreenService.class), service.get().onBind(new Intent()));

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppRule.waitFor("the lock screen to be started", () -> shadowOf(context).peekNextStartedActivity() != null);
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), opened.getComponent().getClassName());
        beforeStart.run();
        return (LockScreenActivity) AppRule.start(opened);
    }

    /** The titles under the covers in the lock screen's cover row. */
    private static Set<String> covers(LockScreenActivity lock) {
        Set<String> shown = new HashSet<>();
        RecyclerView row = coverRow(lock);
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            TextView title = row.getChildAt(i).findViewById(R.id.title);
            if (title != null) shown.add(title.getText().toString());
        }
        return shown;
    }

    /** The horizontal list inside the lock screen's first page (both lists share the id). */
    private static RecyclerView coverRow(LockScreenActivity lock) {
        RecyclerView pages = lock.findViewById(R.id.recyclerView);
        View first = pages.getChildAt(0);
        return first == null ? null : first.findViewById(R.id.recyclerView);
    }
}
