/*
 * On a tap, calls the owner's setPatternState with its mode index, true, the engine's current
 * pattern index and false.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PatternReloadClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    
    PatternReloadClickListener(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.setPatternState(owner.getModeIndex(), true, 
            owner.audioEngineRef.getPatternIndexValue(), false);
    }
}
