/*
 * Shows an error dialog naming the preset when PresetLoadTask reports a failure. msg.obj must hold
 * the RuntimeException that task caught, and the handler runs on the thread that created it.
 */
package com.jalvilix.gstompercommon;

import android.os.Handler;
import android.os.Message;

class PresetLoadErrorHandler extends Handler {

    final String presetName;
    final GstomperDialogs owner;

    PresetLoadErrorHandler(GstomperDialogs owner,
                           String presetName) {
        this.owner = owner;
        this.presetName = presetName;
    }

    @Override
    public void handleMessage(Message msg) {
        BaseScreen.buildErrorDialog(owner.activity2,
                "Unable to load Preset '" + presetName + "'!",
                (RuntimeException) msg.obj).show();
    }
}
