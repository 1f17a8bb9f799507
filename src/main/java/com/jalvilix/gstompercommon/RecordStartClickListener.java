/*
 * While the engine is not recording input, a click resets the screen's dialogs, calls the main
 * screen's onRecordStop, and logs the real-time recording event; otherwise it does nothing.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class RecordStartClickListener implements View.OnClickListener {

    final BaseScreen owner;

    RecordStartClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.audioEngineRef.isRecordingInput()) {
            owner.resetDialogs();

            owner.mainScreen.onRecordStop();
            owner.activity2.onEventLogged("Export", "INIT Real-Time Recording");
        }
    }
}
