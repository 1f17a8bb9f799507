/*
 * For user moves only, writes the slider value as parameter 59 of the current voice, passing false
 * and 97 as the remaining arguments. The XY pad uses the same arguments for this parameter. It
 * then labels the tooltip with the filter-2 resonance text and updates the bar.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

/**
 * Seek listener for parameter 59 of a voice.
 */
class Param59SeekListener extends EmptyVerticalSeekBarListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param59SeekListener(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            NoteGridPart channel = panel.getCurrentVoice();
            // Narrowing keeps the low eight bits, so progress 200 is written and labelled as -56.
            byte value = (byte) progress;
            panel.writeVoiceValue(panel.currentVoice, 59, value, false, 97);
            slider.setTooltipText(((AudioSourceVoice) channel.part).getFilter2ResonanceLabel(value));
            panel.updateBar(channel, 59, value, seekBar);
        }
    }
}
