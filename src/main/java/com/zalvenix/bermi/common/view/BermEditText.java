/*
 * An AppCompatEditText subclass that adds no behaviour; its three constructors pass straight to
 * the superclass, so it can be built in code or inflated from XML, with or without a default style
 * attribute.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's plain text field.
 */
public class BermEditText extends AppCompatEditText {

    public BermEditText(Context context) {
        super(context);
    }

    public BermEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BermEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
