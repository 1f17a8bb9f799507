/*
 * Shows the bar's current progress as a tooltip, formatted by the current voice's
 * getEnv2AttackLabel; a plain click writes nothing to the voice.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class Param21ClickListener implements View.OnClickListener {

    final ModulationPanel mixer;
    final VerticalSeekBar bar;

    Param21ClickListener(ModulationPanel mixer, VerticalSeekBar seekBar) {
        this.mixer = mixer;
        this.bar = seekBar;
    }

    @Override
    public void onClick(View view) {
        NoteGridPart part = mixer.getCurrentVoice();
        int value = bar.getProgress();
        // The current voice's part must be an AudioSourceVoice, or this cast throws
        // ClassCastException.
        bar.setTooltipText(((AudioSourceVoice) part.part).getEnv2AttackLabel(value));
    }
}
