/*
 * A vertical LinearLayout that inflates its own layout, holding an EditText and an error TextView,
 * and exposes a few operations on them: reading the text, switching to email or password input,
 * showing or hiding an error message and adding text watchers. Every constructor runs init, so
 * both child views are looked up before any public method can be called. Focus changes of the
 * inner field go to an EditTextFocusListener that is given this block.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.bermi.R;

/**
 * A text field with an error line under it. The field's background follows its focus.
 */
public class BermEditTextBlock extends LinearLayout {

    /**
     * Package-private, unlike errorView, so other classes in this package can reach the inner
     * field directly.
     */
    EditText editText;
    private TextView errorView;

    public BermEditTextBlock(Context context) {
        super(context);
        init();
    }

    public BermEditTextBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BermEditTextBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflating with this block as root attaches the layout's views here, which lets
        // findViewById below find them; if the layout lacks the ids edittext or error, the field
        // stays null and later calls throw.
        inflate(getContext(), R.layout.layout_berm_edit_text_block, this);
        editText = findViewById(R.id.edittext);
        errorView = findViewById(R.id.error);
        editText.setOnFocusChangeListener(new EditTextFocusListener(this));
    }

    /**
     * The typed text.
     */
    public Editable getEditText() {
        return editText.getText();
    }

    public void setEmailInputType() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public void setPasswordVisible(boolean visible) {
        // setInputType replaces the whole type, so TYPE_CLASS_TEXT has to be ORed back in with the
        // variation.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (visible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Changing the input type can move the cursor, so the cursor is put back after the last
        // character.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Shows the message under the field; null or empty hides the line.
     */
    public void setErrorText(String error) {
        errorView.setText(error);
        errorView.setVisibility(error == null || error.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setInputListener(TextWatcher watcher) {
        // addTextChangedListener adds rather than replaces, so calling this twice leaves both
        // watchers firing.
        editText.addTextChangedListener(watcher);
    }
}
