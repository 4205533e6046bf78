/*
 * Shows a no-network message with an icon, a title, a subtitle and a retry button, all inflated
 * into this LinearLayout. An XML attribute can switch it to a dark variant, and callers hook up
 * the retry action through setRetryClickListener.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.bermi.AttrStyleables;
import com.zalvenix.bermi.R;

public class NoNetworkView extends LinearLayout {
    ImageView icon;
    TextView title;
    TextView subtitle;
    ShadowLayout tryAgainContainer;
    Button tryAgainButton;

    boolean darkMode = false;

    public NoNetworkView(Context context) {
        super(context);
        initView(null);
    }

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public NoNetworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Views are looked up before the attributes are read so the dark styling can be applied to
     * them. When created from code with no attributes, the light layout is kept.
     */
    public void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.no_network_view, this);

        icon = findViewById(R.id.image);
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        tryAgainContainer = findViewById(R.id.try_again_button_container);
        tryAgainButton = findViewById(R.id.try_again_button);

        if (attrs == null) return;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                AttrStyleables.NoNetworkView);

        // Index 0 of the styleable is the dark-mode flag, which is false when absent.
        darkMode = typedArray.getBoolean(0, false);

        typedArray.recycle();

        // Dark mode swaps in the dark icon, makes both texts opaque white and hides the whole
        // retry container, taking the button set by setRetryClickListener with it.
        if (darkMode) {
            icon.setImageResource(R.drawable.ic_no_network_dark);

            title.setTextColor(0xffffffff);
            subtitle.setTextColor(0xffffffff);

            tryAgainContainer.setVisibility(GONE);
        }
    }

    public void setRetryClickListener(OnClickListener listener) {
        tryAgainButton.setOnClickListener(listener);
    }
}
