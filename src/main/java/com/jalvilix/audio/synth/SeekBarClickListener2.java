/*
 * On click, shows the current voice's arpeggiator rate label for the bar's current value as its
 * tooltip, without writing any parameter.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class SeekBarClickListener2 implements View.OnClickListener {
    final ModulationPanel synth;
    final VerticalSeekBar bar;

    SeekBarClickListener2(ModulationPanel synth, VerticalSeekBar verticalSeekBar) {
        this.synth = synth;
        bar = verticalSeekBar;
    }

    @Override
    public void onClick(View view) {
        NoteGridPart voice = synth.getCurrentVoice();
        int i = bar.getValue();
        // The current voice's part must be an AudioSourceVoice, or this cast throws; the int value
        // is passed unchanged, unlike the byte in SeekBarListener.
        bar.setTooltipText(((AudioSourceVoice) voice.part).getArpRateLabel(i));
    }
}
