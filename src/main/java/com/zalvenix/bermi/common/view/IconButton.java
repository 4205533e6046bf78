/*
 * A button that reads an icon resource and an optional width and height from styled XML
 * attributes, then draws that icon to the left of its text.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.zalvenix.bermi.AttrStyleables;

public class IconButton extends AppCompatButton {

    public IconButton(Context context) {
        super(context);
        init(null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, AttrStyleables.IconButton, 0, 0);

        try {
            // Index 1 of the styleable array holds the icon, 2 the width and 0 the height. -1
            // marks a missing value, and a missing icon leaves the button plain.
            int iconResId = a.getResourceId(1, -1);
            applyIcon(iconResId == -1 ? null : ContextCompat.getDrawable(getContext(), iconResId),
                    a.getDimensionPixelSize(2, -1),
                    a.getDimensionPixelSize(0, -1));
        } finally {
            a.recycle();
        }
    }

    private void applyIcon(Drawable icon, int width, int height) {
        if (icon == null) {
            return;
        }

        // A width or height of zero or less, including the -1 default, falls back to the
        // drawable's minimum size. Bounds must be set here because setCompoundDrawables draws with
        // the drawable's existing bounds.
        icon.setBounds(0, 0,
                width <= 0 ? icon.getMinimumWidth() : width,
                height <= 0 ? icon.getMinimumHeight() : height);
        // Only a left drawable is passed, so any top, right or bottom compound drawable is
        // cleared.
        setCompoundDrawables(icon, null, null, null);
    }
}
