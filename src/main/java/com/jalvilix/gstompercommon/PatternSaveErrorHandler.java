/*
 * Shows an error dialog naming the pattern for every message it receives, reading obj as the
 * RuntimeException; the what code is not consulted.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class PatternSaveErrorHandler extends Handler {
    final String patternName;
    final GstomperDialogs owner;
    
    PatternSaveErrorHandler(
        GstomperDialogs owner,
        String patternName) {
        super();
        this.owner = owner;
        this.patternName = patternName;
    }

    public void handleMessage(Message msg) {
        final RuntimeException _re = (RuntimeException) msg.obj;
        BaseScreen.buildErrorDialog(owner.activity, "Unable to save Pattern '" + patternName + "'!", _re).
            show();
    }
}
