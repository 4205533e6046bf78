/*
 * A text view that forces itself square. After a normal measure, it measures again with both sides
 * set exactly to one size.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.util.AttributeSet;

public class CircleBadge extends androidx.appcompat.widget.AppCompatTextView {
    public CircleBadge(Context context) {
        super(context);
    }

    public CircleBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width  = getMeasuredWidth();
        int height = getMeasuredHeight();

        // When either side exceeds 1000 px, the smaller side wins, so 1200×40 becomes 40×40.
        // Otherwise the larger side wins, so 30×18 becomes 30×30.
        if (width > 1000 || height > 1000) {
            width = height = Math.min(width, height);
        }
        int size = Math.max(width, height);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }
}
