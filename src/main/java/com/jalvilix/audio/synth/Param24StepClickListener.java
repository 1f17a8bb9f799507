/*
 * Advances the current voice's env1 mode with nextEnv1Mode, stores the result as parameter 24
 * through writeVoiceLevel, and shows it as the index of panel.shapeSelector.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class Param24StepClickListener implements View.OnClickListener {

    final ModulationPanel mixer;
    final ParameterPanel panel;

    Param24StepClickListener(ModulationPanel mixer, ParameterPanel panel) {
        this.mixer = mixer;
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // The int from nextEnv1Mode is narrowed to a byte, so values above 127 wrap negative.
        byte value = (byte) ((AudioSourceVoice) mixer.getCurrentVoice().part).nextEnv1Mode();
        mixer.writeVoiceLevel(mixer.currentVoice, 24, value, 17);
        // The selector gets the same narrowed byte the voice received, so a wrapped value shows as
        // negative here too.
        panel.shapeSelector.setIndex(value);
    }
}
