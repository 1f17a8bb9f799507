/*
 * On a tap, clears the pattern slot at the engine's current pattern index through the owner.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class PatternOpenClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    
    PatternOpenClickListener(
        GstomperDialogs owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.clearPatternSlot(owner.audioEngineRef.getPatternIndexValue());
    }
}
