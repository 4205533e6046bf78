/*
 * Static helpers that read the default display's size and density from the window service and
 * convert between pixels and density-independent pixels. On API 17 and later the real full-screen
 * size and metrics come from the public calls; on older versions the same values are tried through
 * reflection, falling back to what the platform reports for the app window. Every call re-queries
 * the display, so results follow rotation and no state is kept.
 */
package com.flurry.sdk.ads;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public final class DisplayUtils {
    @SuppressLint({"NewApi"})
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics;
        Display defaultDisplay = ((WindowManager) SdkContext.getInstance().getApplicationContext().getSystemService("window")).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            displayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(displayMetrics);
        } else {
            try {
                displayMetrics = new DisplayMetrics();
                // Reflective call for older APIs; any failure falls back to getMetrics, which may
                // exclude system decoration areas.
                Display.class.getMethod("getRealMetrics", DisplayMetrics.class).invoke(defaultDisplay, displayMetrics);
            } catch (Exception e) {
                displayMetrics = getLegacyDisplayMetrics();
            }
        }
        return displayMetrics;
    }

    public static DisplayMetrics getLegacyDisplayMetrics() {
        Display defaultDisplay = ((WindowManager) SdkContext.getInstance().getApplicationContext().getSystemService("window")).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int getScreenWidthDp() {
        return pxToDp(getRealScreenSize().x);
    }

    public static int getScreenHeightDp() {
        return pxToDp(getRealScreenSize().y);
    }

    /** Returns 1 for portrait, 2 for landscape and 3 for a square screen. */
    public static int getOrientation() {
        int orientation;
        Point realScreenSize = getRealScreenSize();
        int width = realScreenSize.x;
        int height = realScreenSize.y;
        // For example 1080x1920 gives 1 (portrait) and 1920x1080 gives 2; since the real size is
        // read each call, rotating the device flips the result.
        if (width == height) {
            orientation = 3;
        } else {
            orientation = width < height ? 1 : 2;
        }
        return orientation;
    }

    @SuppressLint({"NewApi"})
    public static Point getRealScreenSize() {
        Display defaultDisplay = ((WindowManager) SdkContext.getInstance().getApplicationContext().getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            defaultDisplay.getRealSize(point);
        } else {
            try {
                Method method = Display.class.getMethod("getRawHeight");
                point.x = ((Integer) Display.class.getMethod("getRawWidth").invoke(defaultDisplay, new Object[0])).intValue();
                point.y = ((Integer) method.invoke(defaultDisplay, new Object[0])).intValue();
            } catch (Throwable e) {
                defaultDisplay.getSize(point);
            }
        }
        return point;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 2.625, 16 dp becomes 42 px.
        return Math.round(((float) dp) * getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // Inverse of dpToPx with the same rounding: 1080 px at density 3.0 gives 360 dp.
        return Math.round(((float) px) / getDisplayMetrics().density);
    }
}
