// Stand-in for EasySnackBar (com.sun.easysnackbar, served by no registry): a snack bar with a custom
// content view, built on Material's BaseTransientBottomBar the way the library is; shown at the top
// or the bottom of the screen.
package com.sun.easysnackbar;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.ContentViewCallback;

public final class EasySnackBar extends BaseTransientBottomBar<EasySnackBar> {

    private EasySnackBar(ViewGroup parent, View content, ContentViewCallback callback) {
        super(parent, content, callback);
    }

    /** Inflates a layout with the snack bar's future parent, so that its layout params fit. */
    public static View convertToContentView(View view, int layoutId) {
        ViewGroup parent = findSuitableParent(view);
        return LayoutInflater.from(view.getContext()).inflate(layoutId, parent, false);
    }

    public static EasySnackBar make(View view, View contentView, int duration, boolean top) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        EasySnackBar snackBar = new EasySnackBar(parent, contentView, new ContentViewCallback() {
            @Override
            public void animateContentIn(int delay, int duration) {
            }

            @Override
            public void animateContentOut(int delay, int duration) {
            }
        });
        snackBar.setDuration(duration);
        View barView = snackBar.getView();
        barView.setPadding(0, 0, 0, 0);
        if (top) {
            ViewGroup.LayoutParams params = barView.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP;
            } else if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
            }
            snackBar.setAnimationMode(ANIMATION_MODE_FADE);
        }
        return snackBar;
    }

    /** The nearest CoordinatorLayout, else the window's content frame, as Snackbar picks it. */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                } else {
                    fallback = (ViewGroup) view;
                }
            }
            if (view != null) {
                Object parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        return fallback;
    }
}
