/*
 * On click, relabels the slider from its current progress using the current voice's env3 attack
 * text. Nothing is written.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

/**
 * Click listener for parameter 53 of a voice.
 */
class Param53ClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param53ClickListener(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public void onClick(View v) {
        NoteGridPart channel = panel.getCurrentVoice();
        int progress = slider.getProgress();
        // The part is cast to AudioSourceVoice, so the current voice must hold one, or a
        // ClassCastException is thrown.
        slider.setTooltipText(((AudioSourceVoice) channel.part).getEnv3AttackLabel(progress));
    }
}
