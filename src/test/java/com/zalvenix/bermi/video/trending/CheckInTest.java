package com.zalvenix.bermi.video.trending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
 * shows its dialog; a second check-in the same day is refused and leaves the balance alone. The
 * user has a finished challenge, whose claim banner slides in and away before she taps the badge.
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

    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** A finger's tap at the view's centre, through the window as a touch comes. */
    private static void tap(MainActivity main, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = main.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void dailyCheckInOnceADay() {
        app.seed();
        app.signIn("maya@example.com", "secret1");
        MainActivity main = (MainActivity) AppRule.launch();
        State st = app.state();
        String maya;
        int before;
        synchronized (st) {
            maya = st.userByEmail("maya@example.com").userHash;
            before = st.user(maya).bermToken;
        }
        // the badge's click listener is set by the trending page, nested in Home once it is shown
        AppRule.waitFor("the trending page", () -> find(main.getSupportFragmentManager(), TrendingFragment.class) != null
                && find(main.getSupportFragmentManager(), TrendingFragment.class).getView() != null);
        CheckInBadge badge = main.getCheckInBadge();
        View banner = main.findViewById(R.id.top_congratulation_toast);
        AppRule.waitFor("the claim banner", () -> onScreen(banner));
        AppRule.waitFor("the claim banner to slide away", () -> !onScreen(banner));
        tap(main, badge);
        AppRule.waitFor("the check-in dialog", () -> find(main.getSupportFragmentManager(), CheckInSuccessDialog.class) != null);
        synchronized (st) {
            assertEquals(before + 10, st.user(maya).bermToken);
            assertEquals(1, st.user(maya).consecutiveDays);
        }

        // the badge counts down to the next check-in: a same-day tap then is turned away in the
        // badge, and a refusal from the server would show the same countdown
        badge.performClick();
        TextView next = badge.findViewById(R.id.right_text);
        AppRule.waitFor("the countdown to the next check-in", () -> next.getText().toString().matches("[0-9:]+"));
        synchronized (st) {
            assertEquals(before + 10, st.user(maya).bermToken);
            assertEquals(0, st.user(maya).intradayCount);
        }
    }
}
