/*
 * Reads the engine's current pattern index, turns it into a hex label, and opens the pattern
 * controller's options dialog for that index, with 3 as the last argument.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ExportClickListener2 implements View.OnClickListener {
    final GstomperDialogs editor;

    ExportClickListener2(GstomperDialogs editor) {
        this.editor = editor;
    }

    public void onClick(View view) {
        int channel = this.editor.audioEngineRef.getPatternIndexValue();
        String label = BaseScreen.formatValueHex(channel);
        this.editor.mPatternController.showOptionsDialog(channel, label, 3);
    }
}
