/*
 * A frame layout that needs exactly two children, a main view and a drawer. Opening slides both of
 * them sideways together by the drawer width. On each layout, until both children are bound, it
 * binds them, sets the drawer's width and parks the drawer off to the left or one display width to
 * the right. open, close and toggle run a 300 ms paired translation and ignore calls while
 * drawerState is ANIMATING. drawerState and drawerListener are package-visible, so classes in this
 * package, such as the listeners given to the animation, can read and set them. While the drawer
 * is open, a touch over the main view closes it and is intercepted.
 */
package com.zalvenix.bermi.common.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.zalvenix.bermi.AttrStyleables;
import com.zalvenix.bermi.R;

public class InstagramDrawerLayout extends FrameLayout {

    public final static int DRAWER_STATE_OPEN = 0;
    public final static int DRAWER_STATE_CLOSED = 1;
    public final static int DRAWER_STATE_ANIMATING = 2;

    /**
     * These values match the integer read from the direction attribute. Any other value is neither
     * handled by applyDrawerOffset nor treated as right by open and close.
     */
    private final static int OPEN_DIRECTION_LEFT = 0;
    private final static int OPEN_DIRECTION_RIGHT = 1;

    private View mainView;
    View drawerView;

    private int drawerWidth;
    private int openDirection;

    DrawerLayout.DrawerListener drawerListener;
    /**
     * The drawer's resting translation while closed. It is set once in applyDrawerOffset and is
     * not changed by open or close.
     */
    private int drawerOffset;
    int drawerState;

    public InstagramDrawerLayout(Context context) {
        super(context);
        init(null);
    }

    public InstagramDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public InstagramDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        readAttributes(attrs);
        drawerState = DRAWER_STATE_CLOSED;
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            // Views created in code, and XML that leaves out these attributes, use the dp_167
            // width and open from the right. Index 1 holds the width and index 0 the direction.
            drawerWidth = getResources().getDimensionPixelSize(R.dimen.dp_167);
            openDirection = OPEN_DIRECTION_RIGHT;
            return;
        }
        TypedArray a = getResources().obtainAttributes(attrs, AttrStyleables.InstagramDrawerLayout);
        try {
            drawerWidth = a.getDimensionPixelSize(1,
                    getResources().getDimensionPixelSize(R.dimen.dp_167));
            openDirection = a.getInt(0, OPEN_DIRECTION_RIGHT);
        } finally {
            a.recycle();
        }
    }

    /**
     * Runs on every layout but does work only until both children are bound, so children swapped
     * in later are never picked up. It throws unless there are exactly two children.
     */
    private void ensureChildViews() {
        if (mainView != null && drawerView != null) {
            return;
        }
        if (getChildCount() != 2) {
            throw new IllegalStateException("InstagramDrawerLayout should contains two child views");
        }
        mainView = getChildAt(0);
        drawerView = getChildAt(1);

        ViewGroup.LayoutParams drawerViewLp = drawerView.getLayoutParams();
        drawerViewLp.width = drawerWidth;
        // Refresh drawer location according to the direction.
        applyDrawerOffset();
    }

    /**
     * Opening from the left parks the drawer at -drawerWidth. Opening from the right shifts it by
     * the full display width. Any other direction leaves drawerOffset unchanged, 0 at first.
     */
    private void applyDrawerOffset() {
        switch (openDirection) {
            case OPEN_DIRECTION_LEFT:
                drawerOffset = -drawerWidth;
                break;

            case OPEN_DIRECTION_RIGHT:
                DisplayMetrics dm = getResources().getDisplayMetrics();
                drawerOffset = dm.widthPixels;
                break;
        }
        drawerView.setTranslationX(drawerOffset);
    }

    /**
     * Returns early before the first layout binds the children. Worked example for a 167 px drawer
     * opening from the right: delta is -167, so the main view moves from 0 to -167 and the drawer
     * from widthPixels to widthPixels - 167.
     */
    public void open() {
        if (mainView == null || drawerView == null) {
            return;
        }
        // Open drawer state:
        if (drawerState == DRAWER_STATE_OPEN || drawerState == DRAWER_STATE_ANIMATING) {
            return;
        }
        drawerState = DRAWER_STATE_ANIMATING;
        float deltaTrans = drawerWidth;
        if (openDirection == OPEN_DIRECTION_RIGHT) {
            deltaTrans = -deltaTrans;
        }
        animateDrawerTo(deltaTrans, new DrawerOpenListener(this));
    }

    public void close() {
        if (mainView == null || drawerView == null) {
            return;
        }
        if (drawerState == DRAWER_STATE_CLOSED || drawerState == DRAWER_STATE_ANIMATING) {
            return;
        }
        drawerState = DRAWER_STATE_ANIMATING;
        // The opposite delta of open, so a close after an open brings both views back to where
        // they started.
        float deltaTrans = -drawerWidth;
        if (openDirection == OPEN_DIRECTION_RIGHT) {
            deltaTrans = -deltaTrans;
        }
        animateDrawerTo(deltaTrans, new DrawerCloseListener(this));
    }

    // True only while the drawer is fully closed.
    public boolean isClosed() {
        return drawerState == DRAWER_STATE_CLOSED;
    }

    private void animateDrawerTo(float deltaTrans, Animator.AnimatorListener listener) {
        // Both animators start from the current translation and add the delta, so the views move
        // by a relative amount. Blocking calls while ANIMATING keeps the start values at resting
        // positions.
        ObjectAnimator moveMain = ObjectAnimator.ofFloat(mainView, "translationX", mainView.getTranslationX(),
                mainView.getTranslationX() + deltaTrans);
        ObjectAnimator moveDrawer = ObjectAnimator.ofFloat(drawerView, "translationX", drawerView.getTranslationX(),
                drawerView.getTranslationX() + deltaTrans);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveMain, moveDrawer);
        animatorSet.setDuration(300);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * Any state other than CLOSED goes to close. During ANIMATING, close returns early, so toggle
     * then does nothing.
     */
    public void toggle() {
        if (mainView == null || drawerView == null) {
            return;
        }
        if (drawerState == DRAWER_STATE_CLOSED) {
            open();
        } else {
            close();
        }
    }

    /**
     * Only x is tested. The event's x in this layout's coordinates is compared with the main
     * view's translated left edge and that edge plus its width.
     */
    private boolean isTouchInsideMainView(MotionEvent ev) {
        float touchX = ev.getX();
        float leftX = mainView.getX();
        float rightX = leftX + mainView.getWidth();
        return (touchX >= leftX && touchX <= rightX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any event, including ACTION_DOWN, can trigger the close. close sets ANIMATING, so later
        // events in the gesture do not call it again, and returning true sends them to this
        // layout's onTouchEvent.
        if (drawerState == DRAWER_STATE_OPEN && isTouchInsideMainView(ev)) {
            close();
            // intercept touch event
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Binding must happen before super.onLayout, so the drawer's parked translation and new
        // width params are in place for this pass.
        ensureChildViews();
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setDrawerListener(DrawerLayout.DrawerListener l) {
        this.drawerListener = l;
    }
}
