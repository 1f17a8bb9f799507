/*
 * Opens the sample editor only while the engine is not recording input. It resets the screen's
 * dialogs, refreshes the screen if needRefresh says so, shows the editor, and logs the event.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class OpenSampleEditorClickListener implements View.OnClickListener {

    final BaseScreen owner;

    OpenSampleEditorClickListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.audioEngineRef.isRecordingInput()) {
            owner.resetDialogs();

            if (owner.needsRefresh()) {
                owner.refresh();
            }

            owner.mainScreen.showSampleEditDialog();
            owner.activity2.onEventLogged("Sample Editor", "OPEN (Record Menu)");
        }
    }
}
