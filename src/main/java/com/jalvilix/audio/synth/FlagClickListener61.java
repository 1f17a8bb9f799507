/*
 * On click, advances the current voice's env3 mode through nextEnv3Mode and writes the returned
 * value as level 61 of the current voice, passing 107 as the last argument. It then moves the
 * filter selector to that same index.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.ui.panel.ParameterPanel;

/**
 * Click listener for flag 61 of a voice.
 */
class FlagClickListener61 implements View.OnClickListener {

    final ModulationPanel panel;
    final ParameterPanel moduleView;

    FlagClickListener61(ModulationPanel panel, ParameterPanel moduleView) {
        this.panel = panel;
        this.moduleView = moduleView;
    }

    @Override
    public void onClick(View v) {
        NoteGridPart channel = panel.getCurrentVoice();
        // The part must be an AudioSourceVoice or the cast throws ClassCastException; the int
        // result is narrowed to a byte before both uses.
        byte value = (byte) ((AudioSourceVoice) channel.part).nextEnv3Mode();
        panel.writeVoiceLevel(panel.currentVoice, 61, value, 107);
        moduleView.filterSelector.setIndex(value);
    }
}
