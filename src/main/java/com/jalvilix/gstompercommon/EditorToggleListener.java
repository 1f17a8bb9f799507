/*
 * Passes a file-browser toggle state straight to the audio engine as its preview-enabled setting.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ToggleListener;

class EditorToggleListener implements ToggleListener {
    final GstomperDialogs editor;

    EditorToggleListener(GstomperDialogs editor) {
        this.editor = editor;
    }

    public void onToggled(boolean enabled) {
        this.editor.audioEngineRef.setPreviewEnabled(enabled);
    }
}
