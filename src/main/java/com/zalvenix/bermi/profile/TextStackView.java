/*
 * A vertical, horizontally centred LinearLayout that inflates two stacked text views, a value on
 * top and a label below. It exposes chainable setters for their text.
 */
package com.zalvenix.bermi.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.bermi.R;

public class TextStackView extends LinearLayout {

    private TextView topText;
    private TextView bottomText;

    public TextStackView(Context context) {
        super(context);
        init();
    }

    public TextStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here. Inflation must come before bindViews; otherwise findViewById
     * finds neither text view and both setters fail on a null field.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_text_stack_view, this);

        bindViews();

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void bindViews() {
        topText = findViewById(R.id.top_text);
        bottomText = findViewById(R.id.bottom_text);
    }

    /**
     * Returns this so calls can be chained, e.g. setValueText(a).setLabelText(b).
     */
    public TextStackView setValueText(String text) {
        topText.setText(text);
        return this;
    }

    /**
     * Sets the lower text and, like setValueText, returns this.
     */
    public TextStackView setLabelText(String text) {
        bottomText.setText(text);
        return this;
    }
}
