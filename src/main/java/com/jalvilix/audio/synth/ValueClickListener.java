/*
 * Click handler that relabels the bar's tooltip with the current voice's rate label for the bar's
 * present progress and the panel's mode.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class ValueClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    ValueClickListener(ModulationPanel ownerIn, VerticalSeekBar seekBarIn) {
        this.owner = ownerIn;
        this.seekBar = seekBarIn;
    }

    @Override
    public void onClick(View view) {
        NoteGridPart voice = this.owner.getCurrentVoice();
        // Only the tooltip changes; the voice is not written.
        int progress = this.seekBar.getProgress();
        this.seekBar.setTooltipText(((AudioSourceVoice) voice.part).getLfoRateLabel(this.owner.modeIndex, progress));
    }
}
