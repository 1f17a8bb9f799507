/*
 * Sets the editor's mProcessDialog to null when that dialog is dismissed, so the editor no longer
 * keeps a reference to a closed dialog.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ProcessDialogDismissListener implements DialogInterface.OnDismissListener {
    final GstomperDialogs editor;

    ProcessDialogDismissListener(GstomperDialogs editor) {
        this.editor = editor;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        this.editor.mProcessDialog = null;
    }
}
