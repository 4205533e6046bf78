/*
 * Scrolls a NestedScrollView so that a given child comes into view when it gains focus, and also
 * whenever the keyboard visibility stream emits while the child holds focus. Both triggers share
 * scrollToView, which animates the scroll. The keyboard subscription lives until the scroll view
 * detaches from the window, and errors from it go to CrashLogger.
 */
package com.zalvenix.bermi.onboarding;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.util.KeyboardVisibilityObserver;

import io.reactivex.disposables.Disposable;

public class ScrollToFocusHelper {
    public static void attachScrollOnFocus(NestedScrollView scrollView, View view) {

        view.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                scrollToView(scrollView, view);
            }
        });

        Disposable disposable = KeyboardVisibilityObserver.observeKeyboardVisibility(view)
            .subscribe(isVisible -> {
                // Reacts to the keyboard both showing and hiding, since isVisible is not checked.
                if (view.hasFocus()) {
                    scrollToView(scrollView, view);
                }
            }, CrashLogger::logException);

        // Tied to the scroll view's detach, so dispose() runs on the keyboard handle when the scroll
        // view leaves the window.
        scrollView.addOnAttachStateChangeListener(new ViewDetachDisposer(
            disposable));
    }

    private static void scrollToView(NestedScrollView scrollView, View view) {
        // Returns when the view's top is at or above the current scroll position.
        if (scrollView.getScrollY() >= view.getTop()) {
            return;
        }
        int offset = view.getContext().getResources()
            .getDimensionPixelOffset(R.dimen.dp_20);

        // Scrolls to a target 20dp above the view's top. Example: scrollY 100, top 600, offset 60
        // px animates from 100 to 540. If scrollY is 590, the target is still 540, so the view
        // scrolls up 50.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(scrollView.getScrollY(),
            view.getTop() - offset);
        valueAnimator.setDuration(500);
        valueAnimator
            .addUpdateListener(animation -> scrollView.scrollTo(0, (Integer) animation.getAnimatedValue()));
        valueAnimator.start();
    }


}
