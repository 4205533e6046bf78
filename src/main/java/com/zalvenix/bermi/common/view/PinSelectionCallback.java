/*
 * An ActionMode.Callback whose onCreateActionMode returns false, which stops the action mode
 * before it is shown; its other callbacks do nothing.
 */
package com.zalvenix.bermi.common.view;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Keeps the copy / paste menu from opening on the PIN field.
 */
class PinSelectionCallback implements ActionMode.Callback {

    private final PinEntryEditText view;

    PinSelectionCallback(PinEntryEditText view) {
        this.view = view;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false here aborts the mode, so no copy or paste bar appears and the later
        // callbacks are not reached.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
