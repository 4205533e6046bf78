/*
 * A frame layout that inflates a full-screen loading layout and keeps a reference to its spinner.
 * setLoading, show and hide switch only between VISIBLE and GONE. When the view comes from XML,
 * its attributes can set the spinner tint.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zalvenix.bermi.AttrStyleables;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.ui.ViewUtils;
import com.zalvenix.bermi.common.util.CrashLogger;

public class FullScreenLoadingView extends FrameLayout {

    private ProgressBar progressBar;

    public FullScreenLoadingView(Context context) {
        super(context);
        init(null);
    }

    public FullScreenLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FullScreenLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        FrameLayout.inflate(getContext(), R.layout.layout_full_screen_loading, this);
        bindViews();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Views created in code pass null, which leaves the spinner with the color from the
        // inflated layout.
        if (attrs == null) {
            return;
        }

        TypedArray a = getResources().obtainAttributes(attrs, AttrStyleables.FullScreenLoadingView);
        try {
            // Index 0 of the styleable array is read as a color, defaulting to opaque black. Any
            // exception while reading or tinting is logged, and construction still finishes.
            setSpinnerColor(a.getColor(0, 0xff000000));
        } catch (Exception e) {
            CrashLogger.logException(e);
        } finally {
            a.recycle();
        }
    }

    private void bindViews() {
        progressBar = findViewById(R.id.full_screen_spinner);
    }

    /**
     * Returns this so a caller can chain it after construction.
     */
    public FullScreenLoadingView setSpinnerColor(int color) {
        ViewUtils.tintProgressBar(progressBar, color);
        return this;
    }

    public void setLoading(boolean loading) {
        if (loading) {
            show();
        } else {
            hide();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
