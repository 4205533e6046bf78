/*
 * Shows the check-in dialogs in a bare FragmentActivity and reads their views back. After each
 * show or click, the main looper is idled so the fragment transaction runs and the view exists (or
 * is gone) before it is checked. Two helpers read a TextView's text and the drawable resource a
 * coin-map dot was created from. The seven-day bonus comes from AppPreferences, so it is stored
 * before any dialog is built.
 */
package com.zalvenix.bermi.video.trending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.view.ActionSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The dialog after a daily check-in: the day's reward, the days left to the seven-day bonus and
 * the filled coins; on the seventh day the cycle's completion. Its button closes it. The intraday
 * check-in's pop-up shows its reward and closes by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInSuccessDialogTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Dots are indexed from zero, so day index 2 is the third day of the cycle.
     */
    private static int dot(CheckInCoinMap map, int day) {
        ImageView image = map.getDotViews().get(day).findViewById(R.id.imageView);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void daysLeftThenTheCompletedCycle() {
        // The dialog reads this bonus for its text: on day 3, 7 − 3 = 4 days are left, hence "4
        // more days to get 100 berm."
        AppPreferences.setSevenDayCheckinBonus(100);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        CheckInSuccessDialog day3 = CheckInSuccessDialog.newInstance(30, 3);
        day3.show(activity.getSupportFragmentManager(), "day3");
        shadowOf(Looper.getMainLooper()).idle();
        View root = day3.requireView();
        assertEquals("+30", text(root, R.id.reward));
        assertEquals("Check in 4 more days to get 100 berm.", text(root, R.id.desc));
        CheckInCoinMap map = root.findViewById(R.id.coinMap);
        // On day 3, the third dot (index 2) is filled and the fourth (index 3) is still empty.
        assertEquals(R.drawable.ic_checkin_dot_filled, dot(map, 2));
        assertEquals(R.drawable.ic_checkin_dot, dot(map, 3));

        root.findViewById(R.id.got_it).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button's click dismisses the dialog, and the idle that follows runs the removal.
        assertFalse(day3.isAdded());

        CheckInSuccessDialog day7 = CheckInSuccessDialog.newInstance(100, 7);
        day7.show(activity.getSupportFragmentManager(), "day7");
        shadowOf(Looper.getMainLooper()).idle();
        root = day7.requireView();
        assertEquals(activity.getString(R.string.daily_check_in_complete_title), text(root, R.id.title));
        assertEquals("You earned 100 berm. A new 7-day cycle starts tomorrow.", text(root, R.id.desc));
        assertEquals("+100", text(root, R.id.largeReward));
        // On the seventh day, the reward moves to the large field and the small one is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.reward).getVisibility());
    }

    @Test
    public void theIntradayPopUpShowsTheRewardAndClosesItself() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The last argument is how long the pop-up stays, in milliseconds; the 1100 ms idled below
        // is past 1000, so it has dismissed itself.
        ActionSuccessDialog popUp = ActionSuccessDialog.newInstance(5, "Intraday check-in", 1000L);
        popUp.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+5", text(popUp.requireView(), R.id.amount));
        assertEquals("Intraday check-in", text(popUp.requireView(), R.id.header));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(popUp.isAdded());
    }
}
