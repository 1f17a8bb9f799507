/*
 * On a tap, opens the owner's setup save chooser for the engine's current pattern index.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ProgramActionClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    
    ProgramActionClickListener(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.showSetupSaveChooser(owner.audioEngineRef.getPatternIndexValue());
    }
}
