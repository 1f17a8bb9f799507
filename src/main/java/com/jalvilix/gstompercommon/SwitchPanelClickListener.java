/*
 * Click listener that, when ModulationPanel.enabled is set, moves the audio engine to the index
 * returned by nextIndexB; otherwise it opens the owner's menu dialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import com.jalvilix.audio.synth.ModulationPanel;

class SwitchPanelClickListener implements View.OnClickListener {
    final PolyGridScreen owner;

    SwitchPanelClickListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (ModulationPanel.enabled) {
            owner.audioEngineRef.setPatchIndex(owner.audioEngineRef.nextIndexB());
        } else {
            owner.showMenuDialog();
        }
    }
}
