/*
 * Advances the current voice's env2 mode with nextEnv2Mode, stores it as parameter 25 through
 * writeVoiceLevel, and sets panel.filterSelector2 to the same index.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class Param25StepClickListener implements View.OnClickListener {

    final ModulationPanel mixer;
    final ParameterPanel panel;

    Param25StepClickListener(ModulationPanel mixer, ParameterPanel panel) {
        this.mixer = mixer;
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // The mode is cast to a byte, so a mode of 130 would become -126.
        byte value = (byte) ((AudioSourceVoice) mixer.getCurrentVoice().part).nextEnv2Mode();
        mixer.writeVoiceLevel(mixer.currentVoice, 25, value, 11);
        panel.filterSelector2.setIndex(value);
    }
}
