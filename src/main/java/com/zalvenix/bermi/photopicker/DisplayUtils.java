/*
 * Converts dp to pixels and reads the screen width and the height below the status bar from the
 * application's display metrics rather than from any view or window.
 */
package com.zalvenix.bermi.photopicker;

import android.content.ContextWrapper;

import com.zalvenix.bermi.BermiApplication;

public class DisplayUtils {
    protected static int dpToPx(float dp) {
        float density = BermiApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) ((dp * density) + 0.5f);
    }

    public static int getScreenWidth() {
        return BermiApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getAvailableHeight() {
        ContextWrapper context = BermiApplication.getInstance();
        int height = BermiApplication.getInstance().getResources().getDisplayMetrics().heightPixels;

        int statusBarHeight = 0;
        // The status bar height comes from the platform's own dimen resource; if that id is not
        // found the status bar counts as 0 and the full height is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return height - statusBarHeight;
    }
}
