/*
 * For user moves only, writes the slider value as parameter 58 of the current voice, passing false
 * and 96 as the remaining arguments. The XY pad uses the same arguments for this parameter. It
 * then labels the tooltip with the filter-2 cutoff text and updates the bar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

/**
 * Seek listener for parameter 58 of a voice.
 */
class Param58SeekListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param58SeekListener(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Narrowing keeps the low eight bits, so progress 200 is written and labelled as -56.
            byte value = (byte) progress;
            NoteGridPart channel = panel.getCurrentVoice();
            panel.writeVoiceValue(panel.currentVoice, 58, value, false, 96);
            slider.setTooltipText(((AudioSourceVoice) channel.part).getFilter2CutoffLabel(value));
            panel.updateBar(channel, 58, value, seekBar);
        }
    }
}
