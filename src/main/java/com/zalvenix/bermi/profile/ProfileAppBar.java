/*
 * Implements a toolbar whose content is inflated from layout_profile_app_bar: a title with an
 * optional icon, a left slot and a right slot that each show either an icon or a text, and a
 * bottom divider. Attributes are read once during init and passed through the same public setters
 * that callers use, so XML and code follow one set of visibility rules. On each side the icon and
 * the text exclude each other: showing the text hides the icon, and showing the icon hides the
 * text. The left icon's visibility is driven by backEnabled and closeEnabled, which updateLeftIcon
 * combines.
 */
package com.zalvenix.bermi.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zalvenix.bermi.AttrStyleables;
import com.zalvenix.bermi.R;

public class ProfileAppBar extends Toolbar {

    /**
     * When either flag is true the left icon is visible; both fields are package-visible.
     */
    boolean backEnabled;
    boolean closeEnabled;
    private TextView titleView;
    private ImageView titleLeftIconView;
    private TextView leftTextView;
    private ImageView leftIconView;
    private TextView rightTextView;
    private ImageView rightIconView;
    private View bottomLineView;

    public ProfileAppBar(Context context) {
        super(context);
        init(null);
    }

    public ProfileAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProfileAppBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.layout_profile_app_bar, this);

        bindViews();

        readAttributes(attrs);
        // Clears Toolbar's default content insets so the inflated layout can reach both edges.
        setContentInsetsAbsolute(0, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        // Without attributes, obtainStyledAttributes still returns an array, so theme values or
        // the defaults below apply: no title, no icons, a white background and a hidden divider.
        TypedArray ta = attrs == null
                ? getContext().obtainStyledAttributes(null, AttrStyleables.ProfileAppBar)
                : getResources().obtainAttributes(attrs, AttrStyleables.ProfileAppBar);
        try {
            setTitleText(ta.getString(9));
            // The order matters: close is applied after back, so when both are set the close image
            // replaces the back image.
            setBackEnabled(ta.getBoolean(5, false));
            setCloseEnabled(ta.getBoolean(7, false));
            setMenuEnabled(ta.getBoolean(8, false));

            // A value of 0 means no font was given, and the title keeps the layout's typeface.
            int titleFontId = ta.getResourceId(10, 0);
            if (titleFontId != 0) {
                Typeface typeface = ResourcesCompat.getFont(getContext(), titleFontId);
                titleView.setTypeface(typeface);
            }

            String leftText = ta.getString(1);
            int leftTextColor = ta.getColor(2, Color.BLACK);
            // Left text is applied after the back and close flags, so non-empty text hides any
            // left icon they turned on.
            if (!TextUtils.isEmpty(leftText)) {
                setLeftText(leftText, leftTextColor);
            }

            String rightText = ta.getString(3);
            int rightTextColor = ta.getColor(4, Color.BLACK);
            // In the same way, right text is applied after the menu flag and hides the menu icon.
            if (!TextUtils.isEmpty(rightText)) {
                setRightText(rightText, rightTextColor);
            }

            int backgroundColor = ta.getColor(0, Color.WHITE);
            setBackgroundColor(backgroundColor);

            boolean isBottomVisible = ta.getBoolean(6, false);
            setBottomLineVisible(isBottomVisible);

        } finally {
            ta.recycle();
        }

    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        titleLeftIconView = findViewById(R.id.titleLeftIconView);
        leftIconView = findViewById(R.id.leftIcon);
        rightIconView = findViewById(R.id.rightIcon);
        leftTextView = findViewById(R.id.left_text);
        rightTextView = findViewById(R.id.right_text);
        bottomLineView = findViewById(R.id.bottom_line);
    }

    public ProfileAppBar setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public ProfileAppBar setTitleRes(int resourceId) {
        setTitleText(getResources().getString(resourceId));
        return this;
    }

    public ProfileAppBar setTitleLeftIcon(int iconResourceId) {
        titleLeftIconView.setImageResource(iconResourceId);
        return this;
    }

    public ProfileAppBar setTitleLeftIconVisible(boolean visible) {
        titleLeftIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Turning the flag off hides the left icon only when close is also off, and the image is left
     * unchanged. Turning it on also sets the back image, and setLeftIconRes sets backEnabled
     * again.
     */
    public ProfileAppBar setBackEnabled(boolean enabled) {
        backEnabled = enabled;
        updateLeftIcon();
        if (enabled) {
            setLeftIconRes(R.drawable.ic_back);
        }
        return this;
    }

    /**
     * Works like setBackEnabled with the close image, but setLeftIconRes also sets backEnabled to
     * true. After close has been enabled, turning it off alone leaves the icon visible until
     * setBackEnabled(false) is called as well.
     */
    public ProfileAppBar setCloseEnabled(boolean enabled) {
        closeEnabled = enabled;
        updateLeftIcon();
        if (enabled) {
            setLeftIconRes(R.drawable.ic_close_black_24dp);
        }
        return this;
    }

    public ProfileAppBar setLeftIconClickListener(View.OnClickListener clickListener) {
        leftIconView.setOnClickListener(clickListener);
        return this;
    }

    /**
     * Kept only as an alias that forwards to setLeftIconClickListener.
     */
    @Deprecated
    public ProfileAppBar setLeftClickListener(View.OnClickListener clickListener) {
        setLeftIconClickListener(clickListener);
        return this;
    }

    /**
     * Public so callers can resync after changing the flags directly; it hides the left text when
     * the icon becomes visible but never shows the text again.
     */
    public ProfileAppBar updateLeftIcon() {
        boolean visible = backEnabled || closeEnabled;
        leftIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            leftTextView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Disabling only hides the right icon; it does not bring back any right text.
     */
    public ProfileAppBar setMenuEnabled(boolean enabled) {
        setRightIconVisible(enabled);
        if (enabled) {
            setRightIconRes(R.drawable.ic_menu);
        }
        return this;
    }

    public ProfileAppBar setRightIconVisible(boolean visible) {
        rightIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            rightTextView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Any custom left icon counts as a back icon: it sets backEnabled, so the icon is shown and
     * the left text is hidden.
     */
    public ProfileAppBar setLeftIconRes(int iconResourceId) {
        leftIconView.setImageResource(iconResourceId);
        backEnabled = true;
        updateLeftIcon();
        return this;
    }

    public ProfileAppBar setRightIconRes(int iconResourceId) {
        rightIconView.setImageResource(iconResourceId);
        setRightIconVisible(true);
        return this;
    }

    /**
     * Shows the text in place of the left icon without changing backEnabled or closeEnabled, so a
     * later updateLeftIcon with either flag set brings the icon back and hides the text.
     */
    public ProfileAppBar setLeftText(String leftText, @ColorInt int textColor) {
        leftIconView.setVisibility(View.GONE);
        leftTextView.setVisibility(View.VISIBLE);
        leftTextView.setText(leftText);
        leftTextView.setTextColor(textColor);
        return this;
    }

    /**
     * Resolves the string and color resources against this view's context, then delegates to
     * setLeftText.
     */
    public ProfileAppBar setLeftTextRes(int leftTextResourceId, int textColorResourceId) {
        return setLeftText(
                getResources().getString(leftTextResourceId),
                ContextCompat.getColor(getContext(), textColorResourceId)
        );
    }

    public ProfileAppBar setLeftTextClickListener(View.OnClickListener clickListener) {
        leftTextView.setOnClickListener(clickListener);
        return this;
    }

    public ProfileAppBar setRightText(String rightText, @ColorInt int color) {
        rightIconView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(rightText);
        rightTextView.setTextColor(color);
        return this;
    }

    public ProfileAppBar setRightTextRes(int rightTextResourceId, int textColorResourceId) {
        return setRightText(
                getResources().getString(rightTextResourceId),
                ContextCompat.getColor(getContext(), textColorResourceId)
        );
    }

    public ProfileAppBar setRightTextClickListener(View.OnClickListener clickListener) {
        rightTextView.setOnClickListener(clickListener);
        return this;
    }

    public ProfileAppBar setRightIconClickListener(View.OnClickListener clickListener) {
        rightIconView.setOnClickListener(clickListener);
        return this;
    }

    /**
     * Hides both right views and removes the icon's click listener; the text view keeps its
     * listener but stays hidden until setRightText shows it again.
     */
    public ProfileAppBar clearRightActions() {
        rightTextView.setText("");
        rightTextView.setVisibility(View.GONE);
        rightIconView.setVisibility(View.GONE);
        rightIconView.setOnClickListener(null);
        return this;
    }

    public ProfileAppBar setBottomLineVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the divider's space in the layout, so hiding it does
        // not change the bar's height.
        bottomLineView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
