package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

/**
 * Tick callback that clears the panel's voice selection on every tick it receives.
 */
class VoiceClearTickListener implements TickListener {

    final ModulationPanel panel;

    VoiceClearTickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTick() { 
        panel.clearVoiceSelection();
    }
}
