/*
 * Draws a PIN field as a row of underline slots, one per allowed character, with each typed
 * character centered above its slot and the slots split into groups of groupSize. readAttributes
 * loads the line colors into lineColors by key, converts the base sizes to pixels and takes the
 * slot count from android:maxLength. onDraw lays out the slots from the view width and calls
 * updateLinePaint for each slot. The resulting color depends on state, on focus and on whether the
 * slot is the next one to be typed.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.ActionMode;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalvenix.bermi.AttrStyleables;

public class PinEntryEditText extends AppCompatEditText {

    private float spacing = 4;
    private float charWidth;
    private float lineWidth = 2;
    private float focusedLineWidth = 2f;
    private float baselineOffset = 8;
    private float groupSpacing = 20;
    private int maxLength;
    private int groupSize = 4;

    /**
     * State 0 uses the focus colors; 1 and 2 pick the error and success colors stored under those
     * keys in lineColors.
     */
    private int state = 0;

    private int pinLength;

    private Paint linePaint;
    private SparseIntArray lineColors;

    private OnClickListener clickListener;

    public PinEntryEditText(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AttrStyleables.PinEntryEditText);
        try {
            int selectedColor = a.getColor(2,
                    0xFF000000);
            int defaultColor = a.getColor(4,
                    0xFF888888);
            int pinLineActiveColor = a.getColor(0,
                    0xFF000000);
            int pinLineErrorColor =
                    a.getColor(1, 0xFFFF0000);
            int pinLineSuccessColor =
                    a.getColor(3, 0xFF00FF00);

            // Keys: 3 for the next empty slot while focused, 4 for all slots when unfocused, 5 for
            // other slots while focused, and 1 and 2 for the error and success states.
            lineColors = new SparseIntArray();
            lineColors.append(3, selectedColor);
            lineColors.append(4, defaultColor);
            lineColors.append(5, pinLineActiveColor);
            lineColors.append(1, pinLineErrorColor);
            lineColors.append(2, pinLineSuccessColor);

        } finally {
            a.recycle();
        }
        // Base sizes are in dp and scaled by density. At density 2 the line becomes 4 px, spacing
        // 8 px, baselineOffset 16 px and groupSpacing 40 px.
        float multi = context.getResources().getDisplayMetrics().density;
        lineWidth = multi * lineWidth;
        focusedLineWidth = multi * focusedLineWidth;


        linePaint = new Paint(getPaint());
        linePaint.setStrokeWidth(lineWidth);
        setBackgroundResource(0);
        spacing = multi * spacing;
        baselineOffset = baselineOffset * multi;
        groupSpacing = groupSpacing * multi;
        // The slot count is read from the standard android maxLength attribute; with no
        // attributes, or when it is absent, 4 slots are drawn.
        maxLength = attrs == null ? 4 : attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "maxLength", 4);
        pinLength = maxLength;
        // super is called here because the overrides below throw for the callback and redirect
        // setOnClickListener into clickListener.
        super.setCustomSelectionActionModeCallback(new PinSelectionCallback(this));
        super.setOnClickListener(v -> {
            // When tapped, move cursor to end of text.
            setSelection(getText().length());
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // Callers cannot replace the selection callback, so PinSelectionCallback stays installed.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }

    /**
     * Stores the listener for the internal click handler, which calls it after moving the cursor
     * to the end.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public int getState() {
        return state;
    }

    /**
     * Redraws at once so the new line color shows.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    private void updateLinePaint(boolean isCursor) {
        // states 1 and 2 draw every line in their own color
        if (state == 1 || state == 2) {
            // Only the color changes here, so the stroke width stays as the last focused or
            // unfocused draw left it.
            linePaint.setColor(lineColors.get(state));
        } else {
            if (isFocused()) {
                linePaint.setStrokeWidth(focusedLineWidth);
                linePaint.setColor(lineColors.get(5));
                if (isCursor) {
                    linePaint.setColor(lineColors.get(3));
                }
            } else {
                linePaint.setStrokeWidth(lineWidth);
                linePaint.setColor(lineColors.get(4));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One groupSpacing is removed per group boundary; with pinLength 8 and groupSize 4 that is
        // (8 - 1) / 4 = 1 gap. For example, width 300 with no padding at density 1 leaves 280, and
        // with spacing 4 each slot is (280 - 4 * 7) / 8 = 31.5 px wide.
        int availableWidth = (int) (getWidth() - getPaddingRight() - getPaddingLeft()
                - groupSpacing * (Math.max(0, pinLength - 1) / groupSize));
        // A negative spacing means gaps as wide as a slot, so n slots and n - 1 gaps share the
        // width as 2n - 1 equal parts.
        if (spacing < 0) {
            charWidth = (float) availableWidth / (pinLength * 2 - 1);
        } else {
            charWidth = (availableWidth - spacing * (pinLength - 1)) / pinLength;
        }
        int startX = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();

        Editable text = getText();
        int textLength = text.length();

        // Widths are measured only for the typed characters, and text is drawn only in slots below
        // the text length.
        float[] textWidths = new float[textLength];
        getPaint().getTextWidths(getText(), 0, textLength, textWidths);

        for (int i = 0; i < pinLength; i++) {

            // The slot at index textLength is the next to be typed and gets the cursor color when
            // focused; once the field is full, no slot matches.
            updateLinePaint(i == textLength);

            canvas.drawLine(startX, bottom, startX + charWidth, bottom, linePaint);

            if (getText().length() > i) {
                float middle = startX + charWidth / 2 - textWidths[i] / 2;
                canvas.drawText(text, i, i + 1, middle, bottom - baselineOffset, getPaint());
            }

            startX += spacing < 0 ? charWidth * 2 : charWidth + spacing;
            // The group gap is added after every groupSize-th slot except the last. With groupSize
            // 4 and 8 slots, it comes after index 3 but not after index 7.
            if (i != pinLength - 1 && i % groupSize == groupSize - 1) {
                startX += groupSpacing;
            }
        }
    }
}
