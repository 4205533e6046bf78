/*
 * Builds a rounded card row from the layout_nav_card layout and fills its title, subtitle and icon
 * from XML attributes. Every constructor runs init, which inflates the children, sets padding,
 * binds the child views and only then reads attributes, because reading writes into the bound
 * views. After construction, setSubTitle is the only setter shown for changing the text.
 */
package com.zalvenix.bermi.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvenix.bermi.AttrStyleables;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.RoundedCornerConstraintLayout;

public class NavCard extends RoundedCornerConstraintLayout {

    private TextView titleView;
    private TextView subTitleView;
    private ImageView iconView;

    public NavCard(Context context) {
        super(context);
        init(null);
    }

    public NavCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NavCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.layout_nav_card, this);

        // The padding is uneven: dp_6 on the left and top, dp_5 on the right and bottom.
        setPadding(
                getResources().getDimensionPixelSize(R.dimen.dp_6),
                getResources().getDimensionPixelSize(R.dimen.dp_6),
                getResources().getDimensionPixelSize(R.dimen.dp_5),
                getResources().getDimensionPixelSize(R.dimen.dp_5)
        );
        bindViews();

        readAttributes(attrs);
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.sub_title);
        iconView = findViewById(R.id.icon);
    }

    private void readAttributes(AttributeSet attrs) {
        // Cards created in code get no attributes, so their text and icon stay as the inflated
        // layout defines them.
        if (attrs == null) {
            return;
        }
        TypedArray ta = getResources().obtainAttributes(attrs, AttrStyleables.NavCard);
        try {
            // Styleable index 2 holds the title and index 1 the subtitle; a missing attribute
            // yields null, which clears that text.
            String title = ta.getString(2);
            titleView.setText(title);

            String subTitle = ta.getString(1);
            subTitleView.setText(subTitle);

            // A default of -1 marks a missing icon, so the layout's own image is kept unless an id
            // above -1 was supplied.
            int iconResourceId = ta.getResourceId(0, -1);
            if (iconResourceId > -1) {
                iconView.setImageResource(iconResourceId);
            }
        } finally {
            // Recycling in finally releases the TypedArray even if setting the text or the image
            // throws.
            ta.recycle();
        }
    }

    /**
     * Returns this for chaining; null is turned into an empty string, so a null argument clears
     * the subtitle instead of failing.
     */
    public NavCard setSubTitle(String subTitle) {
        subTitle = subTitle == null ? "" : subTitle;
        subTitleView.setText(subTitle);
        return this;
    }
}
