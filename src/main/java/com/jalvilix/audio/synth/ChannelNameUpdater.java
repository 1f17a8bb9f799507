package com.jalvilix.audio.synth;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;

/**
 * Runnable that relabels the panel's controls as "CM: " plus the current voice's chord label,
 * doing nothing while controls is null.
 */
class ChannelNameUpdater implements Runnable {

    final ModulationPanel synth;

    ChannelNameUpdater(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void run() {
        if (synth.controls != null) {
            // The current voice's part must be an AudioSourceVoice, or this cast throws.
            AudioSourceVoice audioSourceVoice = (AudioSourceVoice) synth.getCurrentVoice().part;
            synth.controls.setLabelText((new StringBuilder()).append("CM: ").append(audioSourceVoice.getChordLabel()).toString());
        }
    }
}
