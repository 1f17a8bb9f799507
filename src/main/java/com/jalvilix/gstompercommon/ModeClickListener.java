/*
 * Click handler for the solo/mute button. When ModulationPanel.enabled is set, it writes
 * nextIndexA() straight to the engine's bank index; otherwise it opens the four-option mode
 * dialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.synth.ModulationPanel;

class ModeClickListener implements View.OnClickListener {
    final AbstractMixerScreen screen;

    ModeClickListener(AbstractMixerScreen screenParam) {
        screen = screenParam;
    }

    @Override
    public void onClick(View v) {
        if (ModulationPanel.enabled) {
            screen.audioEngineRef.setBankIndex(screen.audioEngineRef.nextIndexA());
        } else {
            screen.showModeDialog();
        }
    }
}
