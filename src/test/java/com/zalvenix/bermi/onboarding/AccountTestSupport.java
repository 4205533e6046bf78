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

import com.zalvenix.bermi.R;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * What the account tests add to AppRule: the IMEI the sign-up and social sign-in gates read
 * (READ_PHONE_STATE granted), and small helpers to type into a BermEditTextBlock, read its error
 * and find a page under an activity.
 */
public final class AccountTestSupport {
    public static final String IMEI = "356938035643809";

    private AccountTestSupport() {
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
