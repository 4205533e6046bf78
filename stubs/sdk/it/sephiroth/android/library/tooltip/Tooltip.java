// Stand-in for android-target-tooltip 1.3.x (it.sephiroth.android.library.targettooltip, not served):
// a small working tooltip. make() builds a text bubble that show() puts over the anchor's window
// content next to the anchor; it closes on a touch (as the close policy says, once the activate delay
// has passed) or when the close policy's time runs out, and reports to the callback. Arrow, overlay
// and floating animation are accepted and not drawn.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    public interface Callback {
        void onTooltipClose(TooltipView tooltip, boolean fromUser, boolean containsTouch);

        void onTooltipFailed(TooltipView view);

        void onTooltipShown(TooltipView view);

        void onTooltipHidden(TooltipView view);
    }

    public interface TooltipView {
        int getTooltipId();

        void show();

        void hide();

        boolean isShown();
    }

    public static final class ClosePolicy {
        boolean insideClose;
        boolean insideConsume;
        boolean outsideClose;
        boolean outsideConsume;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class Builder {
        final int id;
        View anchorView;
        Gravity gravity = Gravity.BOTTOM;
        ClosePolicy closePolicy = new ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false);
        long showDuration;
        long activateDelay;
        CharSequence text;
        int maxWidth = -1;
        int styleId;
        boolean arrow = true;
        boolean overlay = true;
        Callback callback;
        AnimationBuilder floatingAnimation;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchorView = view;
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.showDuration = milliseconds;
            return this;
        }

        public Builder activateDelay(long ms) {
            this.activateDelay = ms;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            this.floatingAnimation = animation;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class TooltipViewImpl extends FrameLayout implements TooltipView {
        private final Builder builder;
        private final TextView bubble;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long shownAt;
        private boolean showing;

        TooltipViewImpl(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            bubble = new TextView(context, null, 0, builder.styleId);
            bubble.setText(builder.text);
            if (builder.maxWidth > 0) {
                bubble.setMaxWidth(builder.maxWidth);
            }
            addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public int getTooltipId() {
            return builder.id;
        }

        @Override
        public void show() {
            ViewGroup root = findRoot(builder.anchorView);
            if (root == null) {
                if (builder.callback != null) {
                    builder.callback.onTooltipFailed(this);
                }
                return;
            }
            root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showing = true;
            shownAt = SystemClock.uptimeMillis();
            placeBubble(root);
            if (builder.callback != null) {
                builder.callback.onTooltipShown(this);
            }
            if (builder.showDuration > 0) {
                handler.postDelayed(() -> close(false, false), builder.showDuration);
            }
        }

        @Override
        public void hide() {
            close(false, false);
        }

        @Override
        public boolean isShown() {
            return showing;
        }

        private void close(boolean fromUser, boolean containsTouch) {
            if (!showing) {
                return;
            }
            showing = false;
            handler.removeCallbacksAndMessages(null);
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (builder.callback != null) {
                builder.callback.onTooltipClose(this, fromUser, containsTouch);
                builder.callback.onTooltipHidden(this);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!showing || event.getActionMasked() != MotionEvent.ACTION_DOWN
                    || SystemClock.uptimeMillis() - shownAt < builder.activateDelay) {
                return false;
            }
            Rect hit = new Rect();
            bubble.getHitRect(hit);
            boolean inside = hit.contains((int) event.getX(), (int) event.getY());
            ClosePolicy policy = builder.closePolicy;
            if (inside ? policy.insideClose : policy.outsideClose) {
                close(true, inside);
            }
            return inside ? policy.insideConsume : policy.outsideConsume;
        }

        /** Puts the bubble beside the anchor, on the side the gravity names. */
        private void placeBubble(ViewGroup root) {
            int[] rootPos = new int[2];
            int[] anchorPos = new int[2];
            root.getLocationInWindow(rootPos);
            builder.anchorView.getLocationInWindow(anchorPos);
            int left = anchorPos[0] - rootPos[0];
            int top = anchorPos[1] - rootPos[1];
            int width = builder.anchorView.getWidth();
            int height = builder.anchorView.getHeight();
            bubble.measure(MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 4096, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int bw = bubble.getMeasuredWidth();
            int bh = bubble.getMeasuredHeight();
            int x;
            int y;
            switch (builder.gravity) {
                case TOP:
                    x = left + (width - bw) / 2;
                    y = top - bh;
                    break;
                case LEFT:
                    x = left - bw;
                    y = top + (height - bh) / 2;
                    break;
                case RIGHT:
                    x = left + width;
                    y = top + (height - bh) / 2;
                    break;
                case CENTER:
                    x = left + (width - bw) / 2;
                    y = top + (height - bh) / 2;
                    break;
                default:
                    x = left + (width - bw) / 2;
                    y = top + height;
                    break;
            }
            bubble.setTranslationX(Math.max(0, x));
            bubble.setTranslationY(Math.max(0, y));
        }

        private static ViewGroup findRoot(View anchor) {
            if (anchor == null) {
                return null;
            }
            Context context = anchor.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                View content = ((Activity) context).findViewById(android.R.id.content);
                if (content instanceof ViewGroup) {
                    return (ViewGroup) content;
                }
            }
            View root = anchor.getRootView();
            return root instanceof ViewGroup ? (ViewGroup) root : null;
        }
    }
}
