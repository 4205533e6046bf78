/*
 * Static helper that takes a confirm-dialog listener together with the dialog it concerns.
 */
package com.zalvenix.bermi.common.view;

import android.content.DialogInterface;

public final class DialogUtils {

    public static void notifyDismiss(ConfirmDialog.ConfirmDialogListener listener, DialogInterface dialog) {
    }
}
