package com.zalvenix.bermi.onboarding;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.view.MainTabLayout.TabType;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment;
import com.zalvenix.bermi.testing.AppRule;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/**
 * What the account tests add to AppRule: the way a guest reaches the sign-up promo and the
 * onboarding pages from the app's start, the IMEI the sign-up and social sign-in gates read
 * (READ_PHONE_STATE granted), and small helpers to type into a BermEditTextBlock, read its error
 * and find a page under an activity.
 */
public final class AccountTestSupport {
    public static final String IMEI = "356938035643809";

    private AccountTestSupport() {
    }

    /**
     * The app from its start as a guest, who taps the Profile tab: MainActivity shows the sign-up
     * promo. What the start-up opened before is dropped from the started activities.
     */
    public static MainActivity guestAtThePromo() {
        MainActivity main = (MainActivity) AppRule.launch();
        AppRule.laidOut(main);
        AppRule.tabs(main).setCurrentTab(TabType.PROFILE);
        AppRule.waitFor("Profile to open the sign-up promo", () -> promo(main) != null);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // started before the promo
        }
        return main;
    }

    public static SignUpPromoFragment promo(MainActivity main) {
        return (SignUpPromoFragment) main.getSupportFragmentManager().findFragmentByTag(SignUpPromoFragment.TAG);
    }

    /** Taps a promo button that opens OnBoardingActivity (e-mail sign-up, log in) and returns it, laid out. */
    public static OnBoardingActivity onBoardingFromThePromo(MainActivity main, int buttonId) {
        promo(main).getView().findViewById(buttonId).performClick();
        OnBoardingActivity activity = (OnBoardingActivity) AppRule.next(main);
        // the pager makes its pages when it is measured
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // after its first layout it turns to the page the promo asked for (EXTRA_PAGE 3: log in)
        int page = activity.getIntent().getIntExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", 2) == 3 ? 1 : 0;
        AppRule.waitFor("the onboarding pages", () -> {
            ViewPager pager = activity.findViewById(R.id.viewPager);
            return pager != null && pager.getCurrentItem() == page
                && pager.getChildCount() == pager.getAdapter().getCount();
        });
        return activity;
    }

    /** A phone whose IMEI the app may read. */
    public static void grantPhoneState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
    }

    public static void type(View root, int blockId, String text) {
        EditText field = root.findViewById(blockId).findViewById(R.id.edittext);
        field.setText(text);
    }

    public static CharSequence errorOf(View root, int blockId) {
        View error = root.findViewById(blockId).findViewById(R.id.error);
        return error.getVisibility() == View.VISIBLE ? ((TextView) error).getText() : null;
    }

    /** The first fragment of the type anywhere under the activity. */
    public static <F extends Fragment> F find(FragmentActivity activity, Class<F> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <F extends Fragment> F find(List<Fragment> fragments, Class<F> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            F child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) return child;
        }
        return null;
    }
}
