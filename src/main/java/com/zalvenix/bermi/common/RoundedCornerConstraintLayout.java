/*
 * ConstraintLayout that reads a corner radius from XML attributes and, on Lollipop and later,
 * clips its content to the outline from RoundedCornerViewOutlineProvider. Only the constructors
 * that take an AttributeSet read the radius and set up clipping; the code-only constructor leaves
 * cornerRadius at 0 and sets no outline.
 */
package com.zalvenix.bermi.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvenix.bermi.AttrStyleables;
import com.zalvenix.bermi.common.util.CrashLogger;

public class RoundedCornerConstraintLayout extends ConstraintLayout {

    float cornerRadius;

    public RoundedCornerConstraintLayout(Context context) {
        super(context);
    }

    public RoundedCornerConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RoundedCornerConstraintLayout(Context context,
                                         AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray styled = getResources().obtainAttributes(attrs, AttrStyleables.RoundedCornerConstraintLayout);

        try {
            // Falls back to 0 when the attribute is absent, and the whole-pixel result is stored
            // as a float.
            cornerRadius = styled.getDimensionPixelSize(0, 0);
        } catch (Exception e) {
            CrashLogger.logException(e);
        } finally {
            // Calling recycle in finally releases the TypedArray even when reading fails.
            styled.recycle();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setOutlineProvider(new RoundedCornerViewOutlineProvider(this));
            this.setClipToOutline(true);
        }
    }
}
