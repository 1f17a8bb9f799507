/*
 * Acts on the confirm button. It closes all editor dialogs, then puts the engine through a fixed
 * sequence: reset the mixer, deactivate all rows, release the hold, and finally refresh the mixer
 * so it shows the state after those resets.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class CopySampleConfirmListener implements DialogInterface.OnClickListener {
    final CopySampleClickListener parent;

    CopySampleConfirmListener(CopySampleClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.parent.editor.closeAllDialogs();
        this.parent.editor.audioEngineRef.resetMixer();
        this.parent.editor.audioEngineRef.deactivateAllRows();
        this.parent.editor.audioEngineRef.releaseHold();
        this.parent.editor.audioEngineRef.refreshMixer();
    }
}
