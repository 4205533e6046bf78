/*
 * Highlights the block's edit text while it has focus. Gaining focus sets the selected background
 * and losing focus restores the normal one, always on block.editText, whichever view v reports the
 * change.
 */
package com.zalvenix.bermi.common.view;

import android.view.View;

import com.zalvenix.bermi.R;

class EditTextFocusListener implements View.OnFocusChangeListener {

    final BermEditTextBlock block;

    EditTextFocusListener(BermEditTextBlock block) {
        this.block = block;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            block.editText.setBackgroundResource(R.drawable.bg_edittext_selected);
        } else {
            block.editText.setBackgroundResource(R.drawable.bg_edittext_normal);
        }
    }
}
