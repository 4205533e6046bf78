package com.zalvenix.bermi.video.trending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.view.CheckInBadge;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * Job 12 from the trending page's check-in badge: the daily check-in credits the day's reward and
 * shows its dialog; a second check-in the same day is refused and leaves the balance alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Rule
    public final AppRule app = new AppRule();

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (f.getClass() == type) return (T) f;
            T nested = find(f.getChildFragmentManager(), type);
            if (nested != null) return nested;
        }
        return null;
    }

    @Test
    public void dailyCheckInOnceADay() {
        app.seed();
        app.signIn("ana@example.com", "secret3");
        MainActivity main = (MainActivity) AppRule.launch();
        State st = app.state();
        String ana;
        int before;
        synchronized (st) {
            ana = st.userByEmail("ana@example.com").userHash;
            before = st.user(ana).bermToken;
        }
        // the badge's click listener is set by the trending page, nested in Home once it is shown
        AppRule.waitFor("the trending page", () -> find(main.getSupportFragmentManager(), TrendingFragment.class) != null
                && find(main.getSupportFragmentManager(), TrendingFragment.class).getView() != null);
        CheckInBadge badge = main.getCheckInBadge();
        AppRule.settle(500);
        badge.performClick();
        AppRule.waitFor("the check-in dialog", () -> find(main.getSupportFragmentManager(), CheckInSuccessDialog.class) != null);
        synchronized (st) {
            assertEquals(before + 10, st.user(ana).bermToken);
            assertEquals(1, st.user(ana).consecutiveDays);
        }

        badge.performClick();
        AppRule.settle(1500);
        synchronized (st) {
            assertEquals(before + 10, st.user(ana).bermToken);
            assertEquals(0, st.user(ana).intradayCount);
        }
    }
}
