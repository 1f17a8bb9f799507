/*
 * Opens the editor's file browser for the value this listener was built with, passing false, when
 * a dialog button is pressed.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class ValueClickListener implements DialogInterface.OnClickListener {
    final int value;
    final GstomperDialogs editor;

    ValueClickListener(GstomperDialogs editor, int value) {
        this.editor = editor;
        this.value = value;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.editor.showFileBrowser(this.value, false);
    }
}
