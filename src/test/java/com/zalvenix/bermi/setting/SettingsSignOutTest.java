package com.zalvenix.bermi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.menu.MenuFragment;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 33, settings and sign out: a signed-in user opens the settings page from MainActivity's
 * drawer menu, taps sign out, and the app goes on as a guest (same user hash, no signed-in user).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSignOutTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void signingOutFromTheSettingsLeavesAGuest() {
        app.seed();
        app.signIn("maya@example.com", "secret1");
        MainActivity main = (MainActivity) AppRule.launch();
        AppRule.laidOut(main);
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        String userHash = session.getUserHash();

        // the drawer menu -> Settings
        MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation);
        assertNotNull(menu);
        Application application = RuntimeEnvironment.getApplication();
        while (shadowOf(application).getNextStartedActivity() != null) {
            // drop what MainActivity started before the tap
        }
        main.onEditClick();
        AppRule.drawerOpened(main);
        menu.getView().findViewById(R.id.menu_settings).performClick();
        Activity settings = AppRule.next(main);
        assertTrue(settings instanceof SettingActivity);

        // sign out
        View logOut = settings.findViewById(R.id.log_out);
        assertEquals(View.VISIBLE, logOut.getVisibility());
        logOut.performClick();
        AppRule.waitFor("the settings page to close after signing out", settings::isFinishing);

        assertFalse(session.isLoggedIn());
        assertNull(session.getUser().getEmailName());
        // the user hash stays: the app goes on as a guest
        assertEquals(userHash, session.getUserHash());
    }
}
